package lib.video.log.ui;

import cn.garmevio.utils.ViewClickListener;

/**
 * Touch listener of the vlog camera's setting items: the pressed item dims, and onClick(View)
 * runs after a release inside it (rapid repeats are dropped).
 */
public abstract class ClickListener extends ViewClickListener {
}
