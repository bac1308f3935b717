package res.wallet.gen;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's layouts by name: each value is the resource of that name.
 */
public final class LayoutIds {
    public static final int fragment_certification = R.layout.fragment_certification;
    public static final int fragment_certification_success = R.layout.fragment_certification_success;
    public static final int fragment_privacy_policy = R.layout.fragment_privacy_policy;
}
