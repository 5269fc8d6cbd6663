/*
 * Binds GuavaCache to String keys and values, so it satisfies StringTimeLimitedCache unchanged.
 */
package com.nordator.starters.limit.cache.data.str;

import com.nordator.starters.limit.cache.data.StringTimeLimitedCache;
import com.nordator.starters.limit.cache.data.impl.GuavaCache;

public class StringGuavaCache extends GuavaCache<String, String> implements StringTimeLimitedCache {
}
