// Stand-in for the option values the maker's native filters (PocoNativeFilter) take.
package cn.garmevio.image;

public class FilterConstants
{
	/** the default option of the channel mixer and the solid fill */
	public static final int nativeOption = 0;
	/** the layer blend: the layer drawn over the picture */
	public static final int layerBlendArg = 0;
	/** the channel composite: the mask's channel into the picture's */
	public static final int channelCompositeArg = 0;
}
