package cn.garmevio.framework2.data;

/**
 * The kinds of queued site jumps; each jump class fixes its own in its constructor.
 */
public enum SiteJumpType
{
	open,
	popup,
	closePopup,
	openAndClosePopup,
	backTo,
	backAndOpen,
	clearBack
}
