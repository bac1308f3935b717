package cn.garmevio.PhotoPicker;

/**
 * Holds what the share screens are told about the picture being shared.
 */
public class FabVisibilityAnimator
{
	/**
	 * The picture to share (image, a file path), whether it is saved already and whether it may go
	 * to the community.
	 */
	public static class ShareImageInfo
	{
		public String image;
		public boolean saved;
		public boolean communityEnabled;
	}
}
