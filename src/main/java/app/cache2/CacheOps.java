/*
 * Collection-type operations a cache relies on: an element check, an empty instance, a size.
 */
package app.cache2;

public interface CacheOps<ResType, ResArrType>
{
	boolean matches(ResArrType arr, ResType res);

	ResArrType createEmpty();

	int sizeOf(ResArrType arr);
}
