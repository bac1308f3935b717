/*
 * Builds a horizontal rounded panel holding edit, copy and delete buttons, each an icon above a
 * short text label, with fixed gaps between them. The bar only creates and lays out the buttons.
 * Callers reach each button through its getter to attach click handlers, and can hide or show the
 * edit button while copy and delete stay visible.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.VideoDimens;

class VideoTextToolBar extends LinearLayout {

    private final TextView editButton;
    private final TextView copyButton;
    private final TextView deleteButton;

    public VideoTextToolBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        final RoundRectDrawable panelBackground = new RoundRectDrawable(0xFF282828, VideoDimens.CORNER_RADIUS);
        setBackground(panelBackground);
        // Fixed side padding and small top and bottom padding; the three buttons are then added
        // left to right with right margins.
        setPadding(ScreenUtils2.toPx(40), ScreenUtils2.toPx(6), ScreenUtils2.toPx(40), ScreenUtils2.toPx(6));

        editButton = new TextView(getContext());
        // Generated IDs keep the code-built buttons from sharing an ID with views declared in
        // resources.
        editButton.setId(Button.generateViewId());
        editButton.setGravity(Gravity.CENTER);
        editButton.setText(R.string.edit);
        editButton.setTextColor(0xFF999999);
        editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        editButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_edit)), null, null);
        // MATCH_PARENT height makes each button fill the bar's height inside its padding, so all
        // three line up regardless of icon size.
        LayoutParams editParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // This right margin and the copy button's set the gaps; delete gets no margin, so the bar
        // ends at the side padding.
        editParams.rightMargin = ScreenUtils2.toPx(60);
        addView(editButton, editParams);

        copyButton = new TextView(getContext());
        // Copy and delete use CENTER_VERTICAL while edit uses CENTER, so with the icon on top only
        // edit's content is also centred horizontally within its own width.
        copyButton.setGravity(Gravity.CENTER_VERTICAL);
        copyButton.setText(R.string.video_text_copy);
        copyButton.setId(Button.generateViewId());
        copyButton.setTextColor(0xFF999999);
        copyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        copyButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_copy)), null, null);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.rightMargin = ScreenUtils2.toPx(60);
        addView(copyButton, lp);

        deleteButton = new TextView(getContext());
        deleteButton.setGravity(Gravity.CENTER_VERTICAL);
        deleteButton.setText(R.string.Delete);
        deleteButton.setId(Button.generateViewId());
        deleteButton.setTextColor(0xFF999999);
        deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_delete)), null, null);
        LayoutParams deleteLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(deleteButton, deleteLayoutParams);
    }

    public TextView getCopyButton() {
        return copyButton;
    }

    public TextView getDeleteButton() {
        return deleteButton;
    }

    public TextView getEditButton() {
        return editButton;
    }

    /**
     * GONE removes edit from layout, so copy and delete move left instead of leaving an empty
     * slot.
     */
    public void hideEditButton() {
        editButton.setVisibility(GONE);
    }

    /**
     * Puts the edit button back as the first item, restoring its margin before copy.
     */
    public void showEditButton() {
        editButton.setVisibility(VISIBLE);
    }

}
