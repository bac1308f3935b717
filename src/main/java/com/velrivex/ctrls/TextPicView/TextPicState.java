package com.velrivex.ctrls.TextPicView;

/**
 * The editing state TextPicAdapter saves while its view is rebuilt.
 */
public class TextPicState {
}
