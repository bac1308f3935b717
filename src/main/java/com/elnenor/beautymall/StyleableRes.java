/*
 * Re-exports the PasswordEditText attribute table and its index constants from R.styleable under
 * the mall's package, so mall code reads these attributes through this class.
 */
package com.elnenor.beautymall;

import cn.garmevio.interphoto2.R;

/**
 * Attribute tables of the mall's controls, as R.styleable gives them.
 */
public final class StyleableRes {
    public static final int[] PasswordEditText = R.styleable.PasswordEditText;
    /**
     * Each index constant is a position within the PasswordEditText array, and picks that
     * attribute out of the TypedArray that obtainStyledAttributes returns for this array.
     */
    public static final int PasswordEditText_divisionLineSize = R.styleable.PasswordEditText_divisionLineSize;
    public static final int PasswordEditText_passwordRadius = R.styleable.PasswordEditText_passwordRadius;
    public static final int PasswordEditText_bgSize = R.styleable.PasswordEditText_bgSize;
    public static final int PasswordEditText_bgCorner = R.styleable.PasswordEditText_bgCorner;
    public static final int PasswordEditText_bgFrameColor = R.styleable.PasswordEditText_bgFrameColor;
    public static final int PasswordEditText_divisionLineColor = R.styleable.PasswordEditText_divisionLineColor;
    public static final int PasswordEditText_passwordColor = R.styleable.PasswordEditText_passwordColor;
    public static final int PasswordEditText_inputMode = R.styleable.PasswordEditText_inputMode;
    public static final int PasswordEditText_bgColor = R.styleable.PasswordEditText_bgColor;
}
