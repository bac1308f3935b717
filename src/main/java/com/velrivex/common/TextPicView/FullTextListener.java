package com.velrivex.common.TextPicView;

import android.widget.EditText;

/**
 * Callbacks of the full-text (text with pictures) editor.
 */
public interface FullTextListener {

    /**
     * Reports from the editor's text blocks.
     */
    interface OnEditListener {
        /** Whether the edited text is empty (FullTextView) or holds text (FullTextViewV7). */
        void textChange(boolean isNull);

        /** The block that took focus and its index. */
        void focusCallBack(EditText edit, int index);
    }

    /**
     * Taps on the editor's bottom bar.
     */
    interface OnBottomItemClickListener {
        void clickinput();

        void clickphoto();

        void clickcamera();
    }

    /**
     * Whether the content can be published as it stands.
     */
    interface OnPublishIsAbleListener {
        void canPublish(boolean able);
    }
}
