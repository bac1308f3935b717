/*
 * Full-screen dark panel for editing a list of texts: a header row with back, title and finish,
 * and below it a vertical RecyclerView with one editable item per list entry. Entries store line
 * breaks as "$". Binding shows them as newlines, and every edit converts newlines back to "$" and
 * writes into the same list in place, so onFinishClicked receives the caller's list with the edits
 * applied. setTextList also focuses the first item and opens the keyboard after the next layout
 * pass. The boolean setVisibility overload slides the panel in from the bottom, and it hides the
 * keyboard and waits 300 ms before sliding out.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.res.DrawableRes2;
import app.core.res.PreviewStrings;
import app.core.ui.scale.ScaleUtils;

import java.util.ArrayList;

public class EditCurTextInputLayout extends RelativeLayout {
    /**
     * May be null; both button paths check it before calling.
     */
    private EditCurTextCallback callback;
    private RelativeLayout contentLayout;
    private ImageView backButton;
    private ImageView finishButton;
    private RecyclerView recyclerView;
    private TextItemAdapter adapter;
    /**
     * Held by reference, not copied; the adapter reads it for count and binding and writes edits
     * back into it. It must be set before the RecyclerView asks getItemCount, which dereferences
     * it.
     */
    private ArrayList<String> textList;
    private RelativeLayout.LayoutParams layoutParams;
    private View.OnClickListener buttonClickListener;
    /**
     * Carries the delayed hide runnable; showing removes everything queued on it, so a hide that
     * is still pending cannot run after a show.
     */
    private final Handler hideHandler = new Handler(Looper.getMainLooper());

    public EditCurTextInputLayout(Context context) {
        super(context);
        initClickListener();
        initViews();
    }

    /**
     * Uses this view's window token, so it closes whichever soft keyboard is open for the window.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Finish passes textList itself, so the receiver gets the same list object that the item edits
     * have been updating.
     */
    private void initClickListener() {
        buttonClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton) {
                    if (callback != null) callback.onBackClicked();
                } else if (v == finishButton) {
                    if (callback != null) callback.onFinishClicked(textList);
                }
            }
        };
    }

    /**
     * Layout: a header 132 scaled units tall pinned to the top, and the list starting 240 units
     * down with 60-unit side margins.
     */
    private void initViews() {
        setBackgroundColor(0xFF1A1A1A);
        contentLayout = new RelativeLayout(getContext());
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScaleUtils.heightPx(132));
        layoutParams.addRule(ALIGN_PARENT_TOP);
        addView(contentLayout, layoutParams);
        backButton = new ImageView(getContext());
        backButton.setOnClickListener(buttonClickListener);
        backButton.setImageResource(DrawableRes2.ic_preview_edit_text_back);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(backButton, layoutParams);
        TextView text = new TextView(getContext());
        text.setText(PreviewStrings.preview_revise_text_title);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(text, layoutParams);
        finishButton = new ImageView(getContext());
        finishButton.setOnClickListener(buttonClickListener);
        finishButton.setImageResource(DrawableRes2.ic_preview_edit_text_finish);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayout.addView(finishButton, layoutParams);
        recyclerView = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item except the first gets a 90-unit gap above it, so the first item sits
                // flush at the list's top.
                int position = parent.getChildLayoutPosition(view);
                if (position != 0) {
                    outRect.top = ScaleUtils.heightPx(90);
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }
        });
        recyclerView.setLayoutManager(manager);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScaleUtils.heightPx(240);
        layoutParams.leftMargin = ScaleUtils.widthPx(60);
        layoutParams.rightMargin = ScaleUtils.widthPx(60);
        addView(recyclerView, layoutParams);
        adapter = new TextItemAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the list reference and rebinds. Then a one-shot layout listener, which removes
     * itself on its first callback, focuses the first item, selects all of its text and forces the
     * keyboard. If the list laid out no children, nothing is focused.
     */
    public void setTextList(ArrayList<String> textList) {
        this.textList = textList;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (recyclerView.getChildCount() > 0) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(0));
                    ((TextItemAdapter.TextItemView) holder.itemView).editText.requestFocus();
                    ((TextItemAdapter.TextItemView) holder.itemView).editText.setSelection(0, ((TextItemAdapter.TextItemView) holder.itemView).editText.getText().length());
                    showKeyboard(((TextItemAdapter.TextItemView) holder.itemView).editText);
                }
            }
        });
    }

    public void setEditCurTextLayoutCallback(EditCurTextCallback editCurTextCallback) {
        this.callback = editCurTextCallback;
    }

    /**
     * A separate overload from View.setVisibility(int): true shows and false hides, and animate
     * chooses a 240 ms slide. A hide finishes about 300 + 240 = 540 ms after the call when
     * animated, or 300 ms when not.
     */
    public void setVisibility(boolean isVisible, final boolean animate) {
        if (isVisible) {
            // Cancels a pending delayed hide, so a hide quickly followed by a show leaves the
            // panel visible.
            hideHandler.removeCallbacksAndMessages(null);
            if (animate) {
                // Moves from one full own height below (Y 1.0) to its place (Y 0.0); the view is
                // made visible when the animation starts.
                TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                );
                animation.setDuration(240);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        EditCurTextInputLayout.this.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Drops any running animation, such as a hide that is half done, before the show
                // begins.
                clearAnimation();
                startAnimation(animation);
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            // The keyboard closes at once, and the 300 ms delay lets it go away before the panel
            // moves.
            hideKeyboard();
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animate) {
                        TranslateAnimation animation = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
                        );
                        animation.setDuration(240);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // Inside these anonymous classes, setVisibility with an int
                                // resolves to the View method, not to the boolean overload.
                                setVisibility(VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                clearAnimation();
                                setVisibility(GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        startAnimation(animation);
                    } else {
                        setVisibility(GONE);
                    }
                }
            }, 300);
        }
    }

    public interface EditCurTextCallback {
        void onBackClicked();

        void onFinishClicked(ArrayList<String> texts);
    }

    /**
     * Reads textList directly, with no copy of its own; the item count always equals
     * textList.size().
     */
    private class TextItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            // Example: a stored "Hello$World" is shown as two lines, "Hello" and "World".
            String text = textList.get(position).replace("$", "\n");
            ((TextItemView) holder.itemView).editText.setText(text);
            ((TextItemView) holder.itemView).editText.setOnTextChange(new VideoEditView.TextChangeCallback() {
                @Override
                public void onTextChange(String text, int index) {
                    // Reverse mapping: typing a line break into "Hello" and then "World" stores
                    // "Hello$World" at the bound position.
                    String changedText = text.replace("\n", "$");
                    textList.set(position, changedText);
                }
            });
            ((TextItemView) holder.itemView).editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The focused item is shown at full opacity with a 0.05 background; the others
                    // return to the 0.2 and 0.02 values set in initChildViews.
                    if (hasFocus) {
                        // editText is a direct child of TextItemView, so its parent is the item
                        // view the RecyclerView knows.
                        RecyclerView.ViewHolder holder1 = recyclerView.getChildViewHolder((View) v.getParent());
                        ((TextItemView) holder1.itemView).editText.setAlpha(1.0f);
                        ((TextItemView) holder1.itemView).background.setAlpha(0.05f);
                    } else {
                        RecyclerView.ViewHolder holder2 = recyclerView.getChildViewHolder((View) v.getParent());
                        ((TextItemView) holder2.itemView).editText.setAlpha(0.2f);
                        ((TextItemView) holder2.itemView).background.setAlpha(0.02f);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return textList.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextItemView itemView = new TextItemView(getContext());
            return new TextItemViewHolder(itemView);
        }

        private class TextItemViewHolder extends RecyclerView.ViewHolder {

            public TextItemViewHolder(View view) {
                super(view);
            }
        }

        /**
         * FrameLayout with a background view filling the item and the edit text on top; the edit
         * text's wrap-content height sets the item's height.
         */
        private class TextItemView extends FrameLayout {
            private View background;
            private VideoEditView editText;
            private LayoutParams itemParams;

            public TextItemView(Context context) {
                super(context);
                initChildViews();
            }

            /**
             * Runs once for each item created; each call sets the same hide-keyboard listener on
             * the outer panel again.
             */
            public void initChildViews() {
                // Tapping the surrounding layout dismisses the keyboard
                EditCurTextInputLayout.this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideKeyboard();
                    }
                });
                background = new View(getContext());
                background.setBackgroundResource(DrawableRes2.bg_preview_edit_text_item);
                background.setAlpha(0.02f);
                itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(background, itemParams);
                editText = new VideoEditView(getContext());
                editText.setAlpha(0.2f);
                // Height is capped at 360 scaled units, text starts at the top, and
                // horizontallyScrolling(false) makes long lines wrap.
                editText.setMaxHeight(ScaleUtils.heightPx(360));
                editText.setGravity(Gravity.TOP);
                editText.setVisibility(VISIBLE);
                editText.setLineSpacing(1, 1.3f);
                editText.setBackground(null);
                editText.setHorizontallyScrolling(false);
                editText.setTextColor(0xFFFFFFFF);
                // The selection highlight uses a fixed opaque color, so text selected by
                // setTextList stands out against the white text.
                editText.setHighlightColor(0xFFDCB86E);
                itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(editText, itemParams);
            }
        }
    }
}
