/*
 * Provides a static applyScale whose body is empty, so calling it changes nothing.
 */
package ui.touch.layout;

public class EmptyHelper
{
	public static void applyScale(float scale) { }
}
