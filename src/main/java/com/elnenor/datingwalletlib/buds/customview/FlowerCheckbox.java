package com.elnenor.datingwalletlib.buds.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.elnenor.datingwalletlib.frame.WalletType;

/**
 * The flower-buds check box; WalletConfig hands it the wallet type that its screens are styled for.
 */
public class FlowerCheckbox extends AppCompatCheckBox {

    public static WalletType walletType;

    public FlowerCheckbox(Context context) {
        super(context);
    }

    public FlowerCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowerCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
