package cn.garmevio.beautify;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * Helpers of the beautify filters.
 */
public class BeautifyUtils
{
	/**
	 * Whether a filter resource carries filter data of its own (a text, list, map or array with
	 * something in it, or any other object).
	 */
	public static boolean hasFilterData(Object data)
	{
		if(data == null) return false;
		if(data instanceof CharSequence) return ((CharSequence)data).length() > 0;
		if(data instanceof Collection) return !((Collection<?>)data).isEmpty();
		if(data instanceof Map) return !((Map<?, ?>)data).isEmpty();
		if(data.getClass().isArray()) return Array.getLength(data) > 0;
		return true;
	}
}
