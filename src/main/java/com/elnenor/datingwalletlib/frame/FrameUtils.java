package com.elnenor.datingwalletlib.frame;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Look of the wallet's lists by wallet type: the loading indicator of the load-more footer and
 * the colour of income amounts.
 */
public class FrameUtils {

    /**
     * The four wallet types have a frame-by-frame loading drawable; an unset type falls back to
     * the plain progress bar.
     */
    public static boolean useProgressBarLoading() {
        return WalletConfig.walletType == null;
    }

    public static void setLoadingDrawable(ImageView imageView) {
        WalletBg.setAniamtionBg(imageView);
    }

    public static void setIncomeTextColor(TextView textView) {
        WalletBg.setSpecialTextColor(textView);
    }
}
