/*
 * Subclass of BaseDialog whose protected constructor passes null to its superclass.
 */
package cn.garmevio.video.base;

import cn.garmevio.tianutils.BaseDialog;

public class VideoBase extends BaseDialog
{
	protected VideoBase()
	{
		super(null);
	}
}
