/*
 * Bottom-bar button that shows a caller-given icon beside a fixed label, with a smaller tip line
 * centered below them. initLayout runs first and picks the background and LinearLayout params by
 * the configured app id, so the view fits a horizontal LinearLayout, where zero width and weight 1
 * split the row with sibling buttons. initContent then nests a RelativeLayout centered in the
 * frame, a horizontal icon-and-label row, and the tip placed below that row by its generated id.
 */
package com.elnenor.videologlibs.vlog.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.elnenor.videologlibs.config.AppConfig;

import vlog.res.ids.DrawableIds;
import vlog.res.ids.StringIds;

@SuppressLint("ViewConstructor")
public final class VLogIconGotoEdit extends FrameLayout {

    public VLogIconGotoEdit(@NonNull Context context, @DrawableRes int iconRes) {
        super(context);
        initLayout();
        initContent(iconRes);
    }

    private void initLayout() {
        // One specific app id gets its own background and equal 30-unit side margins. Every other
        // id gets the default background with 15 on the left and 26 on the right, the mirror of
        // the video button's 26 and 15. Next to that button the middle gap is 15 + 15 = 30 and
        // each outer edge is 26.
        if (AppConfig.getAppId().equals("interphoto_app_android")) {
            setBackgroundResource(DrawableIds.bg_vloglist_main_bn_interphoto);
            // Width 0 with weight 1 lets the parent LinearLayout divide the spare width among its
            // weighted children. The height is fixed at getRealPixel(108).
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenUtils.getRealPixel(108));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1;
            params.rightMargin = ScreenUtils.getRealPixel(30);
            params.leftMargin = ScreenUtils.getRealPixel(30);
            setLayoutParams(params);
        } else {
            setBackgroundResource(DrawableIds.bg_vloglist_main_bn);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenUtils.getRealPixel(108));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1;
            params.rightMargin = ScreenUtils.getRealPixel(26);
            params.leftMargin = ScreenUtils.getRealPixel(15);
            setLayoutParams(params);
        }

    }

    private void initContent(@DrawableRes int icon) {
        RelativeLayout contentContainer = new RelativeLayout(getContext());
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(contentContainer, containerParams);
        LinearLayout topContainer = new LinearLayout(getContext());
        topContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The row needs an id because the RelativeLayout BELOW rule for the tip refers to it by
        // id. Without one the rule cannot resolve and the tip would sit at the top over the row.
        int topContainerId = View.generateViewId();
        topContainer.setId(topContainerId);
        RelativeLayout.LayoutParams topContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentContainer.addView(topContainer, topContainerParams);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(icon);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        topContainer.addView(imageView, iconParams);

        TextView takePicTextView = new TextView(getContext());
        takePicTextView.setText(StringIds.vlog_list_to_album);
        takePicTextView.setTextColor(0xFFFFFFFF);
        takePicTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams takePicParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        takePicParams.gravity = Gravity.CENTER_VERTICAL;
        takePicParams.leftMargin = ScreenUtils.getRealPixel(10);
        topContainer.addView(takePicTextView, takePicParams);

        TextView tipTextView = new TextView(getContext());
        tipTextView.setText(StringIds.vlog_list_to_album_tips);
        tipTextView.setTextColor(0xFFFFFFFF);
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        RelativeLayout.LayoutParams tipContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The tip sits under the row, and both are centered horizontally, so the two lines share
        // one center axis.
        tipContainerParams.addRule(RelativeLayout.BELOW, topContainerId);
        contentContainer.addView(tipTextView, tipContainerParams);
    }
}
