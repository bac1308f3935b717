// Stand-in for com.hanks:lineheightedittext (LineHeightEditText), which is not served: the
// constructors the app calls, written from its callers. An EditText whose cursor spans the text
// height rather than the whole line height, which with plain EditText is the platform's default
// look; nothing more is added.
package com.hanks.lineheightedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LineHeightEditText extends AppCompatEditText {

    public LineHeightEditText(Context context) {
        super(context);
    }

    public LineHeightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineHeightEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
