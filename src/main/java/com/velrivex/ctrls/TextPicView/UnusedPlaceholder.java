/*
 * Declares an empty public class with no fields or methods.
 */
package com.velrivex.ctrls.TextPicView;

public class UnusedPlaceholder {
}
