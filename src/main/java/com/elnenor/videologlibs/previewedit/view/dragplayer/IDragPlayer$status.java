/*
 * Integer constants naming the player states the controller keeps in its status field.
 */
package com.elnenor.videologlibs.previewedit.view.dragplayer;

public @interface IDragPlayer$status
{
	int STATUS_IDLE = 0;
	int STATUS_INIT = 1;
	int STATUS_PREPARE = 2;
	int STATUS_START = 3;
	int STATUS_PAUSE = 4;
	int STATUS_STOP = 5;
	int STATUS_COMPLETE = 6;
	int STATUS_ERROR = 7;
}
