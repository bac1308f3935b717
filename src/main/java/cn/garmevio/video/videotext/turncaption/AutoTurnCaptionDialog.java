/*
 * Builds a bottom-sheet dialog for automatic caption recognition, with a title, a toggle for
 * clearing existing captions, an optional unlocked tip with a link, and cancel and start buttons.
 * The constructor puts every view into one vertical container. Clicks on the toggle and on both
 * buttons go through one touch listener, which either flips the toggle or forwards to the
 * CaptionCallback given to setListener. show() slides the container into place, and
 * dismissWithAnimation() slides it away, dismissing the dialog when that slide ends.
 */
package cn.garmevio.video.videotext.turncaption;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.SwitchRes;
import cn.garmevio.resource.SwitchResManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

import java.util.ArrayList;

class AutoTurnCaptionDialog extends BaseDialog {
    /**
     * Final, yet assigned near the end of the constructor; the shared listener reads this and
     * startButton only when a click arrives.
     */
    private final TextView cancelButton;//取消按钮
    private final TextView startButton;//开始按钮
    private LinearLayout container;
    private TextView clearCaption;     //清空原有字幕

    /**
     * Stays null unless the tip branch in the constructor runs, so onStart receives null in every
     * other case.
     */
    private String recognizeKey;
    /**
     * The first unlocked entry with id iflytek_tip, or null when there is no such entry or the
     * list itself is null.
     */
    private SwitchRes tipRes;

    /**
     * Null until setListener is called; each handler checks for null, so before that only the
     * clearCaption toggle reacts.
     */
    private CaptionCallback callback;
    /**
     * Shared by clearCaption and both buttons, and told apart by reference identity; clicking
     * clearCaption only flips its selected state, which is read when start is pressed.
     */
    private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (v == cancelButton) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (v == startButton) {
                if (callback != null) {
                    callback.onStart(clearCaption.isSelected(), recognizeKey);
                }
            } else if (v == clearCaption) {
                clearCaption.setSelected(!clearCaption.isSelected());
            }
        }
    };
    private View.OnClickListener xunfeiClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    /**
     * Neither method is followed by any dismiss here, so the owner decides whether the dialog
     * closes after cancel or start.
     */
    interface CaptionCallback {
        void onCancel();

        void onStart(boolean isClearCaption, String recognizeKey);
    }

    /**
     * The children are added in the order title, toggle, optional tip lines, divider, button row,
     * and the vertical LinearLayout stacks them in that order.
     */
    public AutoTurnCaptionDialog(final Activity activity) {
        super(activity, R.style.waitDialog);
        this.container = new LinearLayout(getContext());
        this.container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.container.setBackgroundColor(0xFF242424);
        this.container.setPadding(ScreenUtils2.scaleSize(60), 0, ScreenUtils2.scaleSize(60), ScreenUtils2.scaleSize(60));
        this.container.setMinimumHeight(ScreenUtils2.scaleSize(460));
        // Bottom gravity pins the sheet to the bottom edge, and the slide animations move it from
        // there along Y.
        addContent(this.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setText(R.string.video_text_auto_turn_caption);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtils2.scaleSize(88);
        this.container.addView(title, lp);

        // The override swaps the left check icon to match the selected state and decodes the
        // bitmap on every call. It reads the clearCaption field, which is assigned only after this
        // expression completes, so the explicit setSelected(false) below sets the first icon.
        clearCaption = new TextView(getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                int valu = selected ? R.drawable.video_text_turn_caption_check : R.drawable.video_text_turn_caption_uncheck;
                BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeResource(activity.getResources(), valu));
                clearCaption.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        };

        clearCaption.setId(View.generateViewId());
        clearCaption.setGravity(Gravity.CENTER);
        clearCaption.setText(R.string.video_text_clear_caption);
        clearCaption.setTextColor(0xFF999999);
        clearCaption.setCompoundDrawablePadding(ScreenUtils2.scaleSize(20));
        clearCaption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Uses the shared touch listener rather than an OnClickListener, like both buttons.
        clearCaption.setOnTouchListener(touchListener);
        clearCaption.setSelected(false);
        clearCaption.setPadding(0, ScreenUtils2.scaleSize(20), 0, ScreenUtils2.scaleSize(20));
        LinearLayout.LayoutParams layoutParamClear = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamClear.topMargin = ScreenUtils2.scaleSize(20);
        this.container.addView(clearCaption, layoutParamClear);

        //查找开关

        tipRes = null;

        ArrayList<SwitchRes> resArrayList = SwitchResManager.getInstance().getSwitchResList();
        if (resArrayList != null) {
            // A matching id whose entry is still locked is passed over, and the loop stops at the
            // first unlocked match.
            for (SwitchRes res : resArrayList) {
                if ("iflytek_tip".equals(res.mId) && res.mUnlock) {
                    tipRes = res;
                    break;
                }
            }
        }

        UserAccount mAccount = SettingManager.getAccount(getContext());
        // The tip lines appear only when all of these hold: a tip entry was found, the account key
        // is non-null with at least five characters, and SettingsStorage.isAbsent is true for the
        // flag.
        if (tipRes != null && mAccount.getRecognizeKey() != null && mAccount.getRecognizeKey().length() >= 5 && SettingsStorage.isAbsent(getContext(), "turn_caption_tip_xunfei")) {
            recognizeKey = mAccount.getRecognizeKey();
            TextView desc = new TextView(getContext());
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tipRes is read at click time, and the constructor does not change it after
                    // this branch.
                    FileUtils2.openLink(getContext(), tipRes.mUrl);
                }
            });
            desc.setTextColor(0xff999999);
            desc.setGravity(Gravity.CENTER);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            // Example: a 10-character tip gives a 14-character text and index 10, so the underline
            // covers 10 to 14, just the suffix. If the tip already contains the suffix, indexOf
            // returns that earlier position, and a null tip becomes the text "null" through string
            // concatenation.
            String text = tipRes.mTip + "更多详情";
            int index = text.indexOf("更多详情");

            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff999999);
            // Grey covers the whole string, while the click listener sits on the entire TextView,
            // not only on the underlined part.
            spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            desc.setText(spannableString);
            LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            valueParam.topMargin = ScreenUtils2.scaleSize(40);
            this.container.addView(desc, valueParam);

            // The desc variable is reused for a second, smaller line, because the first view is
            // already in the container.
            desc = new TextView(getContext());
            desc.setTextColor(0xff666666);
            desc.setGravity(Gravity.CENTER);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            desc.setText("由讯飞听见提供技术支持");

            valueParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            valueParam.topMargin = ScreenUtils2.scaleSize(30);
            this.container.addView(desc, valueParam);

        }

        View line = new View(getContext());
        line.setId(View.generateViewId());
        line.setBackgroundColor(0xFFFFFFFF);
        line.setAlpha(0.05f);
        LinearLayout.LayoutParams lpLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(1));
        // Depends on tipRes alone, so the margin is 30 whenever a tip entry exists, even when the
        // key or the stored flag kept the tip lines out.
        lpLine.topMargin = (tipRes != null) ? ScreenUtils2.scaleSize(30) : ScreenUtils2.scaleSize(40);
        this.container.addView(line, lpLine);

        // The button row is 88 scaled units high, with cancel at the default left position and
        // start moved to the right by gravity.
        FrameLayout frameLayout = new FrameLayout(activity);
        LinearLayout.LayoutParams lpFrameLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(88));
        lpFrameLayout.topMargin = ScreenUtils2.scaleSize(20);
        container.addView(frameLayout, lpFrameLayout);

        cancelButton = new TextView(getContext());
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setId(View.generateViewId());
        cancelButton.setText(R.string.Cancel);
        cancelButton.setTextColor(0xFF999999);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams leftParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(cancelButton, leftParam);

        startButton = new TextView(getContext());
        startButton.setGravity(Gravity.CENTER);
        startButton.setText(R.string.video_text_start_recognize);
        startButton.setTextColor(0xFFDCB86E);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        FrameLayout.LayoutParams rightParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rightParam.gravity = Gravity.RIGHT;
        frameLayout.addView(startButton, rightParam);

        // Attached once both final fields hold their views.
        cancelButton.setOnTouchListener(touchListener);
        startButton.setOnTouchListener(touchListener);

    }

    /**
     * Replaces any earlier callback; passing null turns cancel and start into no-ops.
     */
    public void setListener(CaptionCallback listener) {
        this.callback = listener;


    }

    /**
     * Holds the running slide so that a new slide or a dismiss can cancel it first; it is null
     * when no slide is stored.
     */
    ObjectAnimator animator;

    /**
     * The dialog is dismissed only when this slide-out animation ends.
     */
    public void dismissWithAnimation() {
        animateSlide(true);
    }

    /**
     * With show true the container moves from 0 down to scaleHeight(1050), and the dialog is
     * dismissed at the end. With false it moves from 1050 back to 0 and nothing further happens.
     * Cancelling the previous animator first stops two slides from driving translationY at once.
     */
    private void animateSlide(final boolean show) {
        cancelAnimation();
        int startValue = show ? 0 : ScreenUtils2.scaleHeight(1050);
        int endValue = show ? ScreenUtils2.scaleHeight(1050) : 0;

        animator = ObjectAnimator.ofFloat(container, "translationY", startValue, endValue);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (show) {
                    // dismiss() also runs cancelAnimation, which clears the stored animator.
                    dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * Does nothing when no animator is stored; otherwise it stops the animator and drops the
     * reference.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Dismisses first and then stops any slide still running, so a direct call in the middle of a
     * slide leaves no animator attached to the container.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cancelAnimation();
    }

    /**
     * The dialog is shown, and then the container slides in from scaleHeight(1050) to 0.
     */
    @Override
    public void show() {
        super.show();
        animateSlide(false);
    }
}
