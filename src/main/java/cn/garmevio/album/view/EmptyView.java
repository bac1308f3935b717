/*
 * Empty-state placeholder built in code: a centered gray message with an icon placed above it.
 * setText supplies the message from a string resource, and until it is called the text is empty.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class EmptyView extends RelativeLayout {

    private TextView emptyText;
    private ImageView emptyIcon;
    private Context context;

    public EmptyView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        emptyText = new TextView(context);
        // The id must be set before the icon's ABOVE rule references it, otherwise the icon cannot
        // be anchored to the text.
        emptyText.setId(R.id.empty_text);
        emptyText.setTextColor(0xFF666666);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setLineSpacing(ScreenUtils2.scaleSize(8), 1);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(emptyText, params);

        emptyIcon = new ImageView(context);
        emptyIcon.setImageResource(R.drawable.album_empty);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ABOVE, emptyText.getId());
        params.addRule(CENTER_HORIZONTAL);
        // This scaled margin keeps a gap between the bottom of the icon and the top of the text.
        params.bottomMargin = ScreenUtils2.scaleSize(80);
        addView(emptyIcon, params);
    }

    public void setText(@StringRes int resId) {
        emptyText.setText(resId);
    }
}
