/*
 * A configurable helper for turning text markup into clickable links. Settings accumulate in the
 * fields, and bindTextView then either strips the markup from the view's current text or hands the
 * text to a TextLinkifier along with the colours and a click bridge. build and parseLinks work on
 * plain strings with the same TextLinkifier.
 */
package com.velrivex.ctrls.linktextview1;

import android.view.View;
import android.widget.TextView;

import com.velrivex.common.listener.LinkClickListener;
import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.ctrls.linkify.TextLinkifier;

import java.util.List;

/**
 * 聊天等处的正文：把 &lt;a&gt; 链接和 "#[类型]话题#" 做成可点的链接（TextLinkifier），
 * 或只取去掉标记后的文字。每次 getInstance 是一份新的设置。
 */
public class LinkTextBuilder {

	private boolean mLinkEnabled = false;
	/**
	 * Null means not set, in which case the TextLinkifier's own colour is left in place; the same
	 * holds for mHighlightColor.
	 */
	private Integer mLinkColor;
	private Integer mHighlightColor;
	private LinkClickListener mListener;

	public static LinkTextBuilder getInstance() {
		return new LinkTextBuilder();
	}

	public LinkTextBuilder setLinkEnabled(boolean enabled) {
		mLinkEnabled = enabled;
		return this;
	}

	public LinkTextBuilder enableLinks(boolean enabled) {
		return setLinkEnabled(enabled);
	}

	public LinkTextBuilder setLinkColor(int color) {
		mLinkColor = color;
		return this;
	}

	/** 链接按下时的颜色 */
	public LinkTextBuilder setHighlightColor(int color) {
		mHighlightColor = color;
		return this;
	}

	/** 点击链接时回调（点击时才取，可在 bindTextView 之后设置） */
	public LinkTextBuilder setOnLinkClickListener(LinkClickListener listener) {
		mListener = listener;
		return this;
	}

	public LinkTextBuilder setListener(LinkClickListener listener) {
		return setOnLinkClickListener(listener);
	}

	/** 按设置处理 textView 里的文字：可点的链接，或只留文字 */
	public LinkTextBuilder bindTextView(TextView textView) {
		if (!mLinkEnabled) {
			// Works on the text already in the view, so the text must be set before this call.
			textView.setText(TextLinkifier.stripMarkup(textView.getText().toString()));
			return this;
		}
		TextLinkifier linkifier = TextLinkifier.create();
		if (mLinkColor != null) {
			linkifier.setLinkColor(mLinkColor);
		}
		if (mHighlightColor != null) {
			linkifier.setPressedColor(mHighlightColor);
		}
		// Primary and secondary clicks are passed to the same listener, with the text that was
		// clicked.
		linkifier.setClickListener(new ViewTextListener() {
			@Override
			public void onPrimary(View view, String s) {
				if (mListener != null) {
					mListener.onLinkClick(view, s);
				}
			}

			@Override
			public void onSecondary(View view, String s) {
				if (mListener != null) {
					mListener.onLinkClick(view, s);
				}
			}
		});
		linkifier.linkify(textView);
		return this;
	}

	public LinkTextBuilder into(TextView textView) {
		return bindTextView(textView);
	}

	/** 去掉链接与话题标记后的文字 */
	public StringBuilder build(String text) {
		// Null text gives an empty builder instead of reaching stripMarkup.
		return new StringBuilder(text == null ? "" : TextLinkifier.stripMarkup(text));
	}

	/** 文字里的话题（"[类型]话题名"） */
	public List<String> parseLinks(String text) {
		return TextLinkifier.create().extractMarks(text);
	}
}
