/*
 * Builds a bottom bar for video picking, with a "next" button pinned right and a duration label on
 * the left. The constructor runs initViews, which creates both TextViews and ends with
 * setDate(0L), so the label shows the formatted value of 0 until a caller updates it. setDate
 * rebuilds the label as a two-colour spannable, ordering label and value by the locale check.
 * setFinishBtnClickable switches the button's background and clickability together, and the
 * listener setters attach click or touch handling.
 */
package cn.garmevio.video.videoAlbum;

import android.content.Context;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.videotext.RoundRectDrawable;

public class VideoSelectedView extends FrameLayout {

    private TextView nextButton;

    private TextView durationView;

    public VideoSelectedView(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Right plus vertical-centre gravity pins the button to the bar's right edge, inset by a
        // scaled 30px margin.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layoutParams.rightMargin = ScreenUtils.scalePx(30);

        nextButton = new TextView(getContext());
        nextButton.setTextColor(0xff000000);
        nextButton.setGravity(Gravity.CENTER);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        RoundRectDrawable backgroundDrawableSelected = new RoundRectDrawable(0xff333333, ScreenUtils.scalePx(44));
        nextButton.setBackground(backgroundDrawableSelected);
        // The button starts in the disabled look (grey background, not clickable), which matches
        // setFinishBtnClickable(false).
        nextButton.setClickable(false);
        nextButton.setMinWidth(ScreenUtils.scalePx(162));
        nextButton.setMinHeight(ScreenUtils.scalePx(87));
        nextButton.setText(R.string.video_album_next);
        addView(nextButton, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        layoutParams.leftMargin = ScreenUtils.scaleSize(16);
        durationView = new TextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        durationView.setEllipsize(TextUtils.TruncateAt.END);
        // The 60% width cap plus END ellipsizing keeps a long label from running under the
        // right-aligned button; on a 1080px-wide screen the cap is 648px.
        durationView.setMaxWidth((int)(ScreenUtils.screenWidth * 0.6f));
        addView(durationView, layoutParams);

        setDate(0L);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * The grey span ends one character short of the two-space gap. With a 5-char value and a
     * 2-char label, temp has 9 chars, grey covers 0..6 (value plus first space), white covers 7..9
     * (label), and index 6 has no colour span.
     */
    public void setDate(long duration) {
        if (LoginToast.isChinese(getContext())) {
            String temp = DurationFormatter.format(duration) + "  ";
            String temp2 = getResources().getString(R.string.video_album_duration);
            temp = temp + temp2;
            SpannableString sp = new SpannableString(temp);
            sp.setSpan(new ForegroundColorSpan(0xffaaaaaa), 0, temp.length() - temp2.length() - 1,
                       Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(0xffffffff), temp.length() - temp2.length(), temp.length(),
                       Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The 14dip absolute size span repeats the size set on the view so the whole spannable
            // renders at one size.
            sp.setSpan(new AbsoluteSizeSpan(14, true), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            durationView.setText(sp);
            durationView.setSingleLine();
        } else {
            // Here the label comes first and the formatted duration last, so the white span lands
            // on the value.
            String temp = getResources().getString(R.string.video_album_duration) + "  ";
            String temp2 = DurationFormatter.format(duration);
            temp = temp + temp2;
            SpannableString sp = new SpannableString(temp);
            sp.setSpan(new ForegroundColorSpan(0xffaaaaaa), 0, temp.length() - temp2.length() - 1,
                       Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(0xffffffff), temp.length() - temp2.length(), temp.length(),
                       Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(14, true), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            durationView.setText(sp);
        }
    }

    /**
     * Background colour and clickability change together, so the theme colour always means the
     * button accepts clicks.
     */
    public void setFinishBtnClickable(boolean clickable) {
        if (clickable) {
            RoundRectDrawable background =

                new RoundRectDrawable(ThemeColors.mainColor, ScreenUtils.scalePx(44));
            nextButton.setBackground(background);
            nextButton.setClickable(true);
        } else {
            nextButton.setClickable(false);
            RoundRectDrawable backgroundDrawableSelected =
                new RoundRectDrawable(0xff333333, ScreenUtils.scalePx(44));
            nextButton.setBackground(backgroundDrawableSelected);
        }
    }

    public void setOnNextClickListener(View.OnClickListener listener) {
        // Android's setOnClickListener makes a view clickable, so the prior flag is saved and
        // restored to keep a disabled button disabled.
        boolean clickable = nextButton.isClickable();
        nextButton.setOnClickListener(listener);
        nextButton.setClickable(clickable);
    }

    public void setOnNextClickListener(ViewClickListener listener) {
        // Android passes touch events to this listener for any enabled view, whether or not the
        // button is clickable.
        nextButton.setOnTouchListener(listener);
    }
}
