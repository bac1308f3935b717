package com.elnenor.datingwalletlib.frame.utils.prompt;

import android.content.Context;
import android.widget.Toast;

/**
 * The short "done" notice of the wallet: shown as a toast, so it outlives the page that closes
 * right after showing it.
 */
public class SuccessDialog {

    private final Context context;
    private final CharSequence text;

    private SuccessDialog(Context context, CharSequence text) {
        this.context = context;
        this.text = text;
    }

    public static SuccessDialog create(Context context) {
        return new SuccessDialog(context, "设置成功");
    }

    public void show() {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
