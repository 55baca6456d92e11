// Stand-in for the Kingdee Cosmic platform: saves objects into the in-memory store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;

public class SaveServiceHelper {

    public static void save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            Store.save(object);
        }
    }
}
