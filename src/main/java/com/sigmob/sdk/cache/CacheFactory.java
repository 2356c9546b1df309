/*
 * Returns either a SQLite-backed Cache for a Context or a no-op Cache.
 */
package com.sigmob.sdk.cache;

import android.content.Context;

public class CacheFactory {

    public static Cache create(Context context) {
        return new SqliteCache(context);
    }

    public static Cache createNoOp() {
        return new NullCache();
    }
}
