// Stand-in for the Kingdee Cosmic platform: a query gives plain rows, one per matching bill, or one per matching
// row of the entry that the select list names ("id,billentry.id as entryId"), holding the selected names or aliases.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Store;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters) {
        String[] items = selectFields.split(",");
        String entryName = Arrays.stream(items).map(item -> item.trim().split("\\.")[0])
                .filter(MetadataServiceHelper.getDataEntityType(entity).getAllEntities()::containsKey).findFirst().orElse(null);
        DynamicObjectCollection result = new DynamicObjectCollection();
        Store.all(entity).forEach(bill -> {
            List<DynamicObject> rows = entryName == null ? Collections.singletonList(null) : bill.getDynamicObjectCollection(entryName);
            for (DynamicObject row : rows) {
                if (QFilter.test(filters, bill, row, entryName)) {
                    DynamicObject plain = new DynamicObject(null);
                    for (String item : items) {
                        String[] pathAndAlias = item.trim().split("\\s+(?i)as\\s+");
                        String path = pathAndAlias[0];
                        Object value = entryName != null && path.startsWith(entryName + ".")
                                ? row.get(path.substring(entryName.length() + 1)) : bill.get(path);
                        plain.set(pathAndAlias[pathAndAlias.length - 1], value);
                    }
                    result.add(plain);
                }
            }
        });
        return result;
    }
}
