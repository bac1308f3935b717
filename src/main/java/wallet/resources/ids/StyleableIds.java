/*
 * PasswordEditText holds the attribute array that is passed when reading a view's attributes, and
 * every other constant is an index into the TypedArray that comes back, so each index belongs to
 * that array and to no other.
 */
package wallet.resources.ids;

import cn.garmevio.interphoto2.R;

/**
 * The wallet's styleable attributes by name: each value is the resource of that name.
 */
public final class StyleableIds {
    /**
     * Assigning an array copies only the reference, so this field and R.styleable.PasswordEditText
     * are one array object and a write to either changes both.
     */
    public static final int[] PasswordEditText = R.styleable.PasswordEditText;
    /**
     * An index, not a resource id: it selects one entry in the TypedArray obtained with the array
     * above, for example getColor(PasswordEditText_bgColor, fallback).
     */
    public static final int PasswordEditText_bgColor = R.styleable.PasswordEditText_bgColor;
    public static final int PasswordEditText_divideLineColor = R.styleable.PasswordEditText_divideLineColor;
    public static final int PasswordEditText_divideLineSize = R.styleable.PasswordEditText_divideLineSize;
    public static final int PasswordEditText_inputMode = R.styleable.PasswordEditText_inputMode;
    public static final int PasswordEditText_outBgColor = R.styleable.PasswordEditText_outBgColor;
    public static final int PasswordEditText_outBgCorner = R.styleable.PasswordEditText_outBgCorner;
    public static final int PasswordEditText_outBgSize = R.styleable.PasswordEditText_outBgSize;
    public static final int PasswordEditText_passWordColor = R.styleable.PasswordEditText_passWordColor;
    public static final int PasswordEditText_passWordCount = R.styleable.PasswordEditText_passWordCount;
    public static final int PasswordEditText_passWordRadius = R.styleable.PasswordEditText_passWordRadius;
}
