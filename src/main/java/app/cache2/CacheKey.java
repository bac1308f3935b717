/*
 * Empty key type passed through the cache's lookup and load methods.
 */
package app.cache2;

public class CacheKey
{
}
