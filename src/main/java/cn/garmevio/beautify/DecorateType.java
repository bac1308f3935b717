/*
 * Integer codes that identify decoration styles, one constant per style.
 */
package cn.garmevio.beautify;

public class DecorateType
{
	public static final int DECORATE_AD5 = -65535;

	public static final int DECORATE_LOMO = 1;

	public static final int DECORATE_OLD_MOVIE = 173;
}
