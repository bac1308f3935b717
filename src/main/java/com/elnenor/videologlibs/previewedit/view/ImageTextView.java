/*
 * Builds a vertical stack of an icon above a small caption, both set from resource ids given to
 * the constructor and each centred horizontally.
 */
package com.elnenor.videologlibs.previewedit.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageTextView extends LinearLayout {
    private ImageView imageView;
    private TextView textView;
    /**
     * Each child gets its own params object, so after construction this field holds only the
     * caption's params.
     */
    private LayoutParams childParams;

    public ImageTextView(Context context, int drawableId, int textId) {
        super(context);
        setOrientation(VERTICAL);
        initViews(drawableId, textId);
    }

    private void initViews(int drawableId, int textId) {
        imageView = new ImageView(getContext());
        imageView.setImageResource(drawableId);
        childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(imageView, childParams);

        textView = new TextView(getContext());
        textView.setText(textId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        textView.setTextColor(0x99ffffff);
        // A new params object is made instead of reusing the image's, because the image keeps the
        // instance it was added with and changing it would alter the image's layout too.
        childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        childParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(textView, childParams);
    }
}
