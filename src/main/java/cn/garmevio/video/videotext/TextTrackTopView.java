/*
 * Builds the header bar above the text track: a play/pause toggle at the start edge, an add button
 * at the end edge, and a copy button and paste button that share one slot to the left of add.
 * Every button shares one touch listener, which forwards the tap to the ActionListener set through
 * setListener. The owner calls updateButtons with the playhead time and the free gap around it,
 * and that call decides which buttons are enabled and whether copy or paste is visible. setPlaying
 * only swaps the play/pause icon.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.DisplayUtils;
import cn.garmevio.utils.TouchClickListener;
import cn.garmevio.video.page.VideoPage2;

/**
 * 文字轨道顶部布局
 */

class TextTrackTopView extends RelativeLayout {

    /**
     * Starts with the pause or play icon according to page.isPlaying() at construction time; after
     * that only setPlaying changes it.
     */
    private ImageView playButton;
    private TextView copyButton;
    private TextView pasteButton;
    private TextView addButton;

    private VideoPage2 page;
    private ActionListener listener;

    public TextTrackTopView(@NonNull Context context, VideoPage2 page) {
        super(context);
        this.page = page;
        initViews();
    }

    /**
     * Field initializers run after super(context) returns and before the constructor body, so
     * getResources() already works here. The setEnabled overrides rebuild each button's icon from
     * these bitmaps.
     */
    private Bitmap copyIcon = BitmapFactory
            .decodeResource(getResources(), R.drawable.video_text_copy);
    private Bitmap pasteIcon = BitmapFactory.
            decodeResource(getResources(), R.drawable.video_text_paste);
    private Bitmap addIcon = BitmapFactory.
            decodeResource(getResources(), R.drawable.video_text_add);

    /**
     * Enabled add and paste text uses highlightColor; enabled copy text is plain white.
     * disabledColor greys both the text and, through an SRC_IN filter, the icon.
     */
    private final int highlightColor = 0xFFFFC433;
    private final int disabledColor = 0xFF333333;

    /**
     * Add must be created and added first, because copy and paste are placed with LEFT_OF against
     * the add button's id.
     */
    private void initViews() {
        playButton = new ImageView(getContext());
        if (page.isPlaying()) {
            playButton.setImageResource(R.drawable.video_text_pause_btn);
        } else {
            playButton.setImageResource(R.drawable.video_text_play_btn);
        }
        // Horizontal padding of DisplayUtils.toPx(73) on each side makes the touch target much
        // wider than the icon.
        playButton.setPadding(
                DisplayUtils.toPx(73),
                0,
                DisplayUtils.toPx(73),
                0
        );

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(playButton, layoutParams);
        playButton.setOnTouchListener(clickListener);

        // Each call builds a fresh drawable from addIcon, so re-enabling drops the grey filter
        // rather than stacking a new one on the old.
        addButton = new TextView(getContext()){
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                Drawable drawable = new BitmapDrawable(getResources(), addIcon);
                if (enabled) {
                    addButton.setTextColor(highlightColor);
                } else {
                    drawable.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
                    addButton.setTextColor(disabledColor);
                }

                addButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        };
        // setCompoundDrawables ignores the drawable's own size, so the bounds must be set first or
        // the icon draws at zero size.
        Drawable addDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_add));
        addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
        addButton.setCompoundDrawables(addDrawable, null, null, null);
        addButton.setId(R.id.video_text_add);
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        addButton.setText(R.string.video_text_add);
        addButton.setCompoundDrawablePadding(DisplayUtils.toPx(11));
        addButton.setGravity(Gravity.CENTER);
        addButton.setPadding(0, 0, DisplayUtils.toPx(45), 0);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        // ALIGN_PARENT_END pins add to the end edge; the play button has no horizontal rule, so it
        // sits at the start.
        lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
        addView(addButton, lp2);
        addButton.setOnTouchListener(clickListener);

        copyButton = new TextView(getContext()){
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);

                Drawable drawable = new BitmapDrawable(getResources(), copyIcon);
                if (enabled) {
                    setTextColor(0xFFFFFFFF);
                } else {
                    drawable.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
                    setTextColor(disabledColor);
                }
                copyButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        };
        copyButton.setGravity(Gravity.CENTER);
        copyButton.setTextColor(0xFFFFFFFF);
        // The add icon placed here is temporary: setEnabled(false) on the next line replaces it
        // with a greyed copy icon.
        copyButton.setCompoundDrawablesWithIntrinsicBounds(addDrawable, null, null, null);
        copyButton.setCompoundDrawablePadding(DisplayUtils.toPx(5));
        copyButton.setEnabled(false);
        copyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        copyButton.setText(R.string.video_text_copy);

        LayoutParams lp = new LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.LEFT_OF, R.id.video_text_add);
        lp.rightMargin = DisplayUtils.toPx(90);
        addView(copyButton, lp);
        copyButton.setOnTouchListener(clickListener);

        // Paste uses the same LEFT_OF rule and right margin as copy, so they overlap in one slot;
        // updateButtons keeps just one of them VISIBLE. Paste starts GONE and disabled.
        pasteButton = new TextView(getContext()){
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);

                Drawable drawable = new BitmapDrawable(getResources(), pasteIcon);
                if (enabled) {
                    pasteButton.setTextColor(highlightColor);
                } else {
                    pasteButton.setTextColor(disabledColor);
                    drawable.setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
                }
                pasteButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        };
        pasteButton.setGravity(Gravity.CENTER);
        pasteButton.setEnabled(false);
        pasteButton.setCompoundDrawablePadding(DisplayUtils.toPx(5));
        pasteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        pasteButton.setText(R.string.video_text_paste);
        pasteButton.setVisibility(GONE);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams2.addRule(RelativeLayout.LEFT_OF, R.id.video_text_add);
        layoutParams2.addRule(CENTER_VERTICAL);
        layoutParams2.rightMargin = DisplayUtils.toPx(90);
        addView(pasteButton, layoutParams2);
        pasteButton.setOnTouchListener(clickListener);
    }

    /**
     * Instance field initializers run in source order before the constructor body, so this
     * listener is already set when initViews attaches it. A tap with no listener registered is
     * ignored.
     */
    private TouchClickListener clickListener = new TouchClickListener() {
        @Override
        public void onTouchClick(View v) {
            if (v == playButton) {
                if (listener != null) {
                    listener.onPlayClick();
                }
            } else if (v == addButton) {
                if (listener != null) {
                    listener.onAddClick();
                }
            } else if (v == copyButton) {
                if (listener != null) {
                    listener.onCopyClick();
                }
            } else if (v == pasteButton) {
                if (listener != null) {
                    listener.onPasteClick();
                }
            }
        }
    };

    /**
     * maxDuration[0] and maxDuration[1] bound the free gap around timeStamp. A playhead outside
     * [0, player duration] disables all three buttons.
     */
    public void updateButtons(long timeStamp, long[] maxDuration, boolean isPlaying) {
        // Even in the out-of-range case the play state still decides which of copy and paste stays
        // VISIBLE: paste while playing, copy while paused.
        if (timeStamp < 0 || timeStamp > page.player.getDuration()) {
            copyButton.setEnabled(false);
            pasteButton.setEnabled(false);
            addButton.setEnabled(false);
            if (isPlaying) {
                copyButton.setVisibility(GONE);
                pasteButton.setVisibility(VISIBLE);
            } else {
                pasteButton.setVisibility(GONE);
                copyButton.setVisibility(VISIBLE);
            }
            return;
        }

        // A positive gap means empty track at the playhead, so copy is disabled and add/paste need
        // at least 300 in maxDuration's units. Example: {1000, 1250} gives 250, so add and paste
        // are disabled; {1000, 1400} gives 400, so both are enabled.
        if (maxDuration[1] - maxDuration[0] > 0) {
            copyButton.setEnabled(false);
            if (isPlaying) {
                copyButton.setVisibility(GONE);
                pasteButton.setVisibility(VISIBLE);
            } else {
                pasteButton.setVisibility(GONE);
                copyButton.setVisibility(VISIBLE);
            }
            // 是否满足最短文字显示条件
            if (maxDuration[1] - maxDuration[0] >= 300L) {
                addButton.setEnabled(true);
                pasteButton.setEnabled(true);
            } else {
                addButton.setEnabled(false);
                pasteButton.setEnabled(false);
            }
        } else {
            // A gap of zero or less means the playhead sits on an existing text item, so only copy
            // is enabled, and it is shown whether or not the video is playing.
            copyButton.setEnabled(true);
            copyButton.setVisibility(VISIBLE);
            pasteButton.setVisibility(GONE);
            pasteButton.setEnabled(false);
            addButton.setEnabled(false);
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only swaps the icon; the owner must call this on each play state change to keep the button
     * in sync.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            playButton.setImageResource(R.drawable.video_text_pause_btn);
        } else {
            playButton.setImageResource(R.drawable.video_text_play_btn);
        }
    }

    /**
     * Reflects the most recent updateButtons result, since only updateButtons enables or disables
     * add after construction.
     */
    public boolean isAddEnabled() {
        return addButton.isEnabled();
    }

    /**
     * Callbacks run on the UI thread from the touch listener, one per button.
     */
    protected interface ActionListener {
        void onPlayClick();

        void onCopyClick();

        void onPasteClick();

        void onAddClick();
    }
}
