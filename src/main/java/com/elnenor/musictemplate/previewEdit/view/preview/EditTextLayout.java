/*
 * Builds a full-screen panel for picking a text effect and editing its words. It has a title bar
 * at the top, a bottom panel with a horizontal effect list, a divider and a finish button, and an
 * input overlay stacked over everything. Selecting a list item applies the effect through the
 * preview layout's effect view and centers the item. The edit entry loads that view's current
 * texts into the overlay. Confirming or cancelling the overlay goes through confirmTexts, which
 * hides it and forwards confirmed texts to the EditTextCallback; the finish button reports
 * onFinish, and the boolean setVisibility overload animates the panels and toggles the player's
 * control button.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils;

import app.base.res.PreviewStrings;
import app.base.stats.EventUtils;
import app.base.ui.util.ScaleUtils;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class EditTextLayout extends RelativeLayout {
    private RelativeLayout titleBar;
    private TextView finishButton;
    private RecyclerView selectList;
    private EditCurTextInputLayout inputLayout;
    private RelativeLayout contentPanel;
    /**
     * False until the first refreshSelection, so that first call skips the smooth centering scroll
     * and only jumps to the position.
     */
    private boolean hasScrolled = false;
    private EditTextCallback callback;
    /**
     * Scratch LayoutParams that initViews replaces for each child it adds.
     */
    private RelativeLayout.LayoutParams params;
    /**
     * Time of the last accepted confirmTexts call. Starting at Integer.MAX_VALUE still lets the
     * first call through, because any clock reading above that value plus 800 ms passes the gap
     * check.
     */
    long lastClickTime = Integer.MAX_VALUE;

    private TextSelectAdapter.TextSelectListener adapterListener;
    private View.OnClickListener finishClickListener;
    private EditCurTextInputLayout.EditCurTextCallback inputCallback;
    private TextSelectAdapter adapter;
    private PreViewLayout previewLayout;

    /**
     * Listeners are built before the views because initViews hands adapterListener,
     * finishClickListener and inputCallback to the widgets it creates.
     */
    public EditTextLayout(Context context, PreViewLayout preViewLayout) {
        super(context);
        this.previewLayout = preViewLayout;
        initListeners();
        initViews();
    }

    private void initListeners() {
        adapterListener = new TextSelectAdapter.TextSelectListener() {
            @Override
            public void onEditText() {
                showInput();
            }

            @Override
            public void onItemSelected(int pos, String effectName) {
                previewLayout.specialEffectView.setEffectByTitle(effectName);
                scrollToItem(pos);
            }

            @Override
            public void onCurrentItemClick() {
                previewLayout.specialEffectView.replayEffect();
            }
        };
        finishClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == finishButton) {
                    // The finish event is logged even when no callback has been set.
                    EventUtils.trackEvent(getContext(), PreviewStrings.照片视频标题_完成标题);
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            }
        };
        inputCallback = new EditCurTextInputLayout.EditCurTextCallback() {
            @Override
            public void onConfirm(ArrayList<String> strings) {
                confirmTexts(strings);
            }

            @Override
            public void onCancel() {
                confirmTexts(null);
            }
        };
    }

    private void initViews() {

        // The whole layout starts hidden; setVisibility(true, ...) reveals it.
        setVisibility(GONE);
        titleBar = new RelativeLayout(getContext());
        titleBar.setBackgroundColor(0xff1a1a1a);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.scaleY(98));
        this.addView(titleBar, params);

        TextView title = new TextView(getContext());
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setText(PreviewStrings.preview_edit_text_title);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xffffffff);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleBar.addView(title, params);

        contentPanel = new RelativeLayout(getContext());
        contentPanel.setBackgroundColor(0xff232323);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pushes the content panel down by the 98-unit title bar plus a height equal to the screen
        // width, leaving that band above it uncovered.
        params.topMargin = ScreenUtils.screenWidth + ScaleUtils.scaleY(98);
        this.addView(contentPanel, params);

        selectList = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectList.setLayoutManager(manager);
        selectList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets a 20-unit right gap and the first also gets a 30-unit left
                // inset; scrollToItem assumes the same 20-unit gap when it measures item spacing.
                outRect.right = ScaleUtils.scaleX(20);
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = ScaleUtils.scaleX(30);
                }
            }
        });
        adapter = new TextSelectAdapter(getContext());
        selectList.setAdapter(adapter);
        adapter.setData(previewLayout.activity.getTextEffects());
        adapter.setListener(adapterListener);

        // The bottom area stacks upward: the 108-unit finish button at the bottom, a 1-unit
        // divider at margin 108 just above it, then the 140-unit list at margin 138, about 29
        // units above the divider.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.scaleY(140));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ScaleUtils.scaleY(138);
        contentPanel.addView(selectList, params);

        //divider
        View div = new View(getContext());
        div.setBackgroundColor(0x66666666);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.scaleY(1));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ScaleUtils.scaleY(108);
        contentPanel.addView(div, params);

        finishButton = new TextView(getContext());
        finishButton.setGravity(Gravity.CENTER);
        finishButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        finishButton.setTextColor(0xffdcb86e);
        finishButton.setOnClickListener(finishClickListener);
        finishButton.setText(PreviewStrings.preview_text_edit_finish);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.scaleY(108));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentPanel.addView(finishButton, params);

        // Added last, so the input overlay draws on top of the title bar and content panel when
        // shown.
        inputLayout = new EditCurTextInputLayout(getContext());
        inputLayout.setVisibility(GONE);
        inputLayout.setEditCurTextLayoutCallback(inputCallback);
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(inputLayout, params);

    }

    /**
     * Computes the scroll that puts item pos at the screen center, assuming every item has the
     * first attached child's width. That child stands for firstItem, so item pos starts (pos -
     * firstItem) steps of item width plus the scaled 20-unit gap away from it. The scroll is that
     * left edge plus half an item minus half the screen. Example: left 30, firstItem 0, pos 3,
     * width 100, gap 20, screen 720 gives 30 + 360 + 50 - 360 = 80 pixels to the right.
     */
    private void scrollToItem(int pos) {
        if (selectList != null) {
            int firstItem = ((LinearLayoutManager) selectList.getLayoutManager()).findFirstVisibleItemPosition();

            int walk;
            // With no attached child there is nothing to measure, so no scroll happens.
            if (selectList.getChildAt(0) != null) {
                int itemWidth = selectList.getChildAt(0).getWidth();
                // 滚动使选中项居中
                walk = selectList.getChildAt(0).getLeft() - ((firstItem - pos) * (itemWidth + ScaleUtils.scaleX(20))) - ScreenUtils.screenWidth / 2 + itemWidth / 2;
                selectList.smoothScrollBy(walk, 0);
            }
        }
    }


    /**
     * Shared exit path for the input overlay. Calls within 800 ms of the last accepted one are
     * dropped entirely, so a double tap neither hides twice nor reports the texts twice. A
     * non-null list goes to the callback; null, used for cancel and dismissal, only hides the
     * overlay.
     */
    public void confirmTexts(ArrayList<String> results) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > 800) {
            lastClickTime = System.currentTimeMillis();
            inputLayout.setVisibility(false, true);
            if (results != null && callback != null) {
                callback.onTextsConfirmed(results);
            }
        }
    }

    /**
     * If the input overlay is showing, it is closed as a cancel and true is returned; otherwise
     * nothing happens and false is returned.
     */
    public boolean dismissInputIfShown() {
        if (inputLayout.getVisibility() == VISIBLE) {
            confirmTexts(null);
            return true;
        }
        return false;
    }

    /**
     * Loads the effect view's current texts into the overlay and fades it in; with an empty list
     * it shows an error toast and leaves the overlay hidden.
     */
    public void showInput() {
        EventUtils.trackEvent(getContext(), PreviewStrings.照片视频标题_编辑标题);
        ArrayList<String> texts = previewLayout.specialEffectView.getCurTexts();
        if (texts.size() < 1) {
            Toast.makeText(getContext(), "error", Toast.LENGTH_SHORT).show();
            return;
        }
        inputLayout.setTexts(texts);
        inputLayout.setVisibility(true, true);
    }

    /**
     * Marks the effect view's current index in the adapter and brings it into view. The first call
     * only jumps with scrollToPosition. Later calls also start a smooth centering scroll before
     * that jump.
     */
    public void refreshSelection() {
        adapter.setSelectedIndex(previewLayout.specialEffectView.getCurIndex());
        if (hasScrolled) {
            scrollToItem(previewLayout.specialEffectView.getCurIndex());
        }
        hasScrolled = true;
        RecyclerView.LayoutManager layoutManager = selectList.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(previewLayout.specialEffectView.getCurIndex());
        }
    }

    public void setEditTextLayoutCallback(EditTextCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows or hides this layout, optionally animated, and sets the player's control button to the
     * opposite state.
     */
    public void setVisibility(boolean isShow, boolean anim) {
        if (isShow) {
            if (anim) {
                Animation aAnimation = new AlphaAnimation(0.0f, 1.0f);
                aAnimation.setDuration(180);
                aAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        titleBar.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                titleBar.clearAnimation();
                titleBar.startAnimation(aAnimation);

                // Slides the content panel up from one panel height below its place over 360 ms,
                // twice the title fade. setAnimation attaches it so it runs once the panel is
                // drawn after this layout becomes visible.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
                animation.setDuration(360);
                contentPanel.clearAnimation();
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        contentPanel.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentPanel.setAnimation(animation);
                setVisibility(VISIBLE);
                previewLayout.playerControl.setControlBnVisibility(false);
            } else {
                titleBar.setVisibility(VISIBLE);
                contentPanel.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                previewLayout.playerControl.setControlBnVisibility(false);
            }

        } else {
            if (anim) {

                AlphaAnimation aAnimation = new AlphaAnimation(1.0f, 0.0f);
                aAnimation.setDuration(180);
                aAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        titleBar.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                titleBar.clearAnimation();
                titleBar.startAnimation(aAnimation);

                // Slides the panel down by its own height. The panel is kept VISIBLE so the slide
                // draws; only the animation's end hides the panel and this layout and restores the
                // control button.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
                animation.setDuration(360);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        contentPanel.setVisibility(GONE);
                        setVisibility(GONE);
                        previewLayout.playerControl.setControlBnVisibility(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contentPanel.clearAnimation();
                contentPanel.setAnimation(animation);
                contentPanel.setVisibility(VISIBLE);
            } else {
                // Without animation only this layout is hidden; the title bar and content panel
                // keep their state, and the non-animated show sets both visible again.
                setVisibility(GONE);
                previewLayout.playerControl.setControlBnVisibility(true);
            }
        }
    }

    /**
     * Receives confirmed texts from the input overlay and the finish-button tap.
     */
    public interface EditTextCallback {
        void onTextsConfirmed(ArrayList<String> results);

        void onFinish();
    }
}
