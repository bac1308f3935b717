/*
 * A ZoomShape adding only a public enabled flag, true by default.
 */
package app.layout.page;

import cn.garmevio.graphics.ZoomShape;

public class PageOptions extends ZoomShape
{
	public boolean enabled = true;
}
