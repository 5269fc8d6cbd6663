/*
 * Binds CaffeineCache to String keys and values, so it serves as a StringTimeLimitedCache with no
 * added behaviour.
 */
package com.nordator.starters.limit.cache.data.str;

import com.nordator.starters.limit.cache.data.StringTimeLimitedCache;
import com.nordator.starters.limit.cache.data.impl.CaffeineCache;

public class StringCaffeineCache extends CaffeineCache<String, String> implements StringTimeLimitedCache {
}
