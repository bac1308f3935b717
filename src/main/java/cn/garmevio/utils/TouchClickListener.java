package cn.garmevio.utils;

/**
 * The touch click listener of the video pages: a {@link ViewClickListener} (the view dims while
 * pressed, a touch lifted inside it is a click, handed on to onClick, onViewClick or onTouchClick).
 */
public abstract class TouchClickListener extends ViewClickListener
{
}
