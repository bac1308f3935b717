package vlog.base.res.listener;

import cn.garmevio.utils.ViewClickListener;

/**
 * Touch listener of the vlog tool buttons: the pressed button dims, and onClick(View) runs after
 * a release inside it (rapid repeats are dropped).
 */
public abstract class ClickListener extends ViewClickListener {
}
