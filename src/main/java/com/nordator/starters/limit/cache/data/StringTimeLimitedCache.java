/*
 * Fixes both the key type and the value type of TimeLimitedCache to String.
 */
package com.nordator.starters.limit.cache.data;

public interface StringTimeLimitedCache extends TimeLimitedCache<String, String> {
}
