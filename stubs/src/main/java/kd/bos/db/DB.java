// Stand-in for the Kingdee Cosmic platform: global ids, unique and rising, above the ids that sample data use.
package kd.bos.db;

import java.util.concurrent.atomic.AtomicLong;

public class DB {

    private static final AtomicLong LAST_ID = new AtomicLong(1_000_000_000L);

    public static long[] genGlobalLongIds(int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = LAST_ID.incrementAndGet();
        }
        return ids;
    }
}
