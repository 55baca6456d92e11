// Stand-in for the Kingdee Cosmic platform: the rows of an entry (or the rows of a query), a list of DynamicObject.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
