/*
 * Turns a TextView's text holding anchor tags and #[digit]...# marks into clickable HrefSpans, and
 * swaps numeric smiley codes for tinted image spans. linkify first reads the raw text, collecting
 * anchor labels and marks into linkTexts and a label-to-href map, installs the touch listener, and
 * then applyTo strips the markup, links each collected label and sets the result. A click on a
 * label found in the map goes to the ViewTextListener's onPrimary with its href, and any other
 * label goes to onSecondary. Color and bold setters must run before applyTo, because the spans
 * copy those values when they are built.
 */
package com.velrivex.ctrls.linkify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrivex.common.listener.ViewTextListener;
import com.velrivex.common.smiley.CenteredImageSpan;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkifier {
	private int linkColor = CommonUtils.getSecondaryColor() != 0 ? CommonUtils
			.getSecondaryColor() : (int) (0xff96a8d0);
	private int pressedColor = CommonUtils.getSecondaryColor() != 0 ? CommonUtils.getTranslucentPrimaryColor() :(int) (0x8096a8d0);
	private Context context;
	private List<String> linkTexts = new ArrayList<String>();
	private HashMap<String, String> linkTargets = new HashMap<String, String>();
	private ViewTextListener clickListener;
	private boolean boldText = true;
	private int smileySize = CommonUtils.scaleByDensity(27);

	/**
	 * One SpanTouchListener serves every view this instance is attached to; its click listener is
	 * replaced on each event so that clicks are reported against the view that got the touch.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		SpanTouchListener spanListener = new SpanTouchListener();

		@Override
		public boolean onTouch(final View view, MotionEvent motionEvent) {
			spanListener.setListener(new SpanTouchListener.SpanClickListener() {
				@Override
				public void onSpanClick(String link) {
					Log.i("aaa","onClick: "+link);
					if (TextUtils.isEmpty(link)) return;
					if (linkTargets.containsKey(link)){
						if (clickListener != null) clickListener.onPrimary(view, linkTargets.get(link));
					} else {
						if (clickListener != null) clickListener.onSecondary(view, link);
					}
				}
			});
			return spanListener.onTouch(view, motionEvent);
		}
	};

	private TextLinkifier() {
		linkColor = CommonUtils.getSecondaryColor() != 0 ? CommonUtils
				.getSecondaryColor() : (int) (0xff96a8d0);
		pressedColor = CommonUtils.getSecondaryColor() != 0 ? CommonUtils
                .getTranslucentPrimaryColor() :(int) (0x8096a8d0);
	}

	public static TextLinkifier create() {
		return new TextLinkifier();
	}


	/**
	 * Needs context, which applyTo sets before calling toLinkedText. Group 1 of each match is
	 * parsed as an integer icon id, and matches of 20 or more characters are skipped. Any
	 * exception for a match is printed and leaves that match as plain text. The bitmap is scaled
	 * to a smileySize square and tinted with linkColor.
	 */
	private void addSmileySpans(SpannableString text, Context context) {
		final Pattern pattern = EmojiPatterns.SMILEY;
		Matcher matcher = pattern.matcher(text);

		while (matcher.find()) {
			matcher.group(0);
			Drawable drawable = null;
			String src = matcher.group(1);// 位置 更改则更改正则表达式
			int start = matcher.start();
			int end = matcher.end();

			int flag = end - start;
			if (flag < 20) {
				try {
					int redId = ShareCardRenderer.getTagIconId(Integer
							.valueOf(src));

					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), redId);
					bitmap = Bitmap.createScaledBitmap(bitmap, smileySize, smileySize, true);
					if (null != bitmap){
						drawable = new BitmapDrawable(context.getResources(), bitmap);
						drawable.setColorFilter(linkColor, PorterDuff.Mode.SRC_IN);
						drawable.setBounds(0, 0, smileySize, smileySize);
					}
					if (null != drawable) {
						CenteredImageSpan span = new CenteredImageSpan(drawable);
						text.setSpan(span, start, end,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}


	/**
	 * Anchors become their label, #[d]label# becomes the label, and each MARKUP match becomes its
	 * first group; for example "<a href='u'>Bob</a> #[2]news#" gives "Bob news". String.replace
	 * rewrites every copy of a matched fragment, not just the matched spot.
	 */
	public static String stripMarkup(String text) {
		if (TextUtils.isEmpty(text)) return text;

		final String a_regex = "<a[^>]*>(.*?)</a>";
		final String tag_regex = "#\\[\\d](.*?)#";

		Pattern a = Pattern.compile(a_regex);
		Matcher a_matcher = a.matcher(text);

		String result = text;

		while (a_matcher.find()) {
			result = result.replace(a_matcher.group(0), a_matcher.group(1));
		}

		Pattern tag = Pattern.compile(tag_regex);
		Matcher tag_matcher = tag.matcher(result);
		while (tag_matcher.find()) {
			result = result
					.replace(tag_matcher.group(0), tag_matcher.group(1));
		}

		Pattern markup = EmojiPatterns.MARKUP;
		Matcher mark_matcher = markup.matcher(result);
		while (mark_matcher.find()) {
			result = result.replace(mark_matcher.group(0),
					mark_matcher.group(1));
		}

		return result;
	}

	/**
	 * Like stripMarkup but keeps the hash, so #[2]news# becomes "#news " with a trailing space.
	 */
	public static String stripMarkupKeepHash(String text) {
		final String a_regex = "<a[^>]*>(.*?)</a>";
		final String tag_regex = "#\\[\\d](.*?)#";

		Pattern a = Pattern.compile(a_regex);
		Matcher a_matcher = a.matcher(text);

		String result = text;

		while (a_matcher.find()) {
			result = result.replace(a_matcher.group(0), a_matcher.group(1));
		}

		Pattern tag = Pattern.compile(tag_regex);
		Matcher tag_matcher = tag.matcher(result);
		while (tag_matcher.find()) {
			result = result
					.replace(tag_matcher.group(0), "#"
							+ tag_matcher.group(1)
							+ " ");
		}

		Pattern markup = EmojiPatterns.MARKUP;
		Matcher mark_matcher = markup.matcher(result);
		while (mark_matcher.find()) {
			result = result.replace(mark_matcher.group(0),
					mark_matcher.group(1));
		}

		return result;
	}

	/**
	 * Maps each anchor label, with a space appended when it has none, to its href, so the key
	 * equals the label as stripLinkMarkup leaves it; a repeated label keeps the last href.
	 */
	private HashMap<String, String> buildLinkMap(String text) {
		List<String> result = new ArrayList<String>();
		HashMap<String, String> links = new HashMap<String, String>();
		Pattern p = Pattern.compile("<a[^>]*>([\\s\\S]*?)</a>");
		Matcher m = p.matcher(text);
		while (m.find()) {
			result.add(m.group());
			String key = m.group(1).contains(" ") ? m.group(1) : m.group(1)
					+ " ";
			links.put(key, extractHref(m.group(0)));
		}
		return links;
	}

	private List<String> extractLinkTexts(String text) {
		List<String> result = new ArrayList<String>();
		Pattern p = Pattern.compile("<a[^>]*>([\\s\\S]*?)</a>");
		Matcher m = p.matcher(text);
		while (m.find()) {
			if (m.group(1) != null)
				result.add(m.group(1).contains(" ") ? m.group(1) : m.group(1)
						+ " ");
		}
		return result;
	}

	/**
	 * Takes the first href in single quotes, then tries double quotes, and returns an empty string
	 * when neither is present.
	 */
	private String extractHref(String text) {
		String result = "";
		Pattern p = Pattern.compile("href='(.*?)'");
		Matcher m = p.matcher(text);
		if (m.find()) {
			result = m.group(1);
		}
		if (result.equals("")) {
			p = Pattern.compile("href=\"(.*?)\"");
			m = p.matcher(text);
			if (m.find())
				result = m.group(1);
		}
		return result;

	}

	/**
	 * Each collected label is quoted and passed to Linkify with an empty scheme, so each URLSpan's
	 * url is the matched text; every URLSpan is then replaced by an HrefSpan over the same range.
	 * For "Bob " the span's url is "Bob ", which the touch listener looks up in linkTargets.
	 */
	public SpannableString toLinkedText(String text) {

		if (text.startsWith("[") && text.endsWith("]")) text = text + " ";

		SpannableString spanText = SpannableString.valueOf(text);
		String key;
		Pattern p;
		if (linkTexts != null) {
			for (int i = 0; i < linkTexts.size(); i++) {
				key = linkTexts.get(i);
				key = Pattern.quote(key);
				p = Pattern.compile(key);
				Linkify.addLinks(spanText, p, "");
			}
		}
		/*
		 * Set ClickableSpan
		 */
		URLSpan[] spans = spanText.getSpans(0, spanText.length(),
				URLSpan.class);
		for (URLSpan span : spans) {
			HrefSpan inAppSpan = new HrefSpan(span.getURL());
			inAppSpan.setLinkColor(linkColor);
			inAppSpan.setPressedColor(pressedColor);
			inAppSpan.setBoldText(boldText);

			int spanStart = spanText.getSpanStart(span);
			int spanEnd = spanText.getSpanEnd(span);
			spanText.removeSpan(span);
			spanText.setSpan(inAppSpan, spanStart, spanEnd,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	     addSmileySpans(spanText, context);
		return spanText;
	}

	public TextLinkifier setPressedColor(int pressedColor) {
		this.pressedColor = pressedColor;
		return this;
	}

	/**
	 * linkTexts grows across calls while linkTargets is replaced; the view must still hold the raw
	 * markup here, because applyTo overwrites it with the stripped, linked text.
	 */
	public TextLinkifier linkify(TextView textView) {
		String text = textView.getText().toString();
		linkTexts.addAll(extractLinkTexts(text));
		linkTexts.addAll(extractMarks(text));
		linkTargets = buildLinkMap(text);

		textView.setOnTouchListener(touchListener);
		applyTo(textView);
		return this;
	}


	public TextLinkifier setBoldText(boolean boldText) {
		this.boldText = boldText;
		return this;
	}

	public void setClickListener(ViewTextListener clickListener) {
		this.clickListener = clickListener;
	}

	public TextLinkifier setLinkColor(int linkColor) {
		this.linkColor = linkColor;
		return this;
	}

	public TextLinkifier applyTo(TextView textView) {
		context = textView.getContext();
		SpannableString linkified = toLinkedText(stripLinkMarkup(textView
				.getText().toString()));

		textView.setText(linkified);
		return this;
	}

	/**
	 * Anchors become label plus a space and marks lose their hashes and gain a space, so "<a
	 * href='u'>Bob</a>,#[1]tips#" becomes "Bob ,[1]tips "; the space lets the spaced keys from
	 * extractLinkTexts match.
	 */
	public String stripLinkMarkup(String text) {
		if (TextUtils.isEmpty(text)) return text;

		final String a_regex = "<a[^>]*>(.*?)</a>";
		final String mark_regex = "#(\\[\\d].*?)#";
		String result = text;
		Pattern a = Pattern.compile(a_regex);
		Matcher a_matcher = a.matcher(result);
		while (a_matcher.find()) {
			result = result.replace(a_matcher.group(0),
					a_matcher.group(1) + " ");
		}

		Pattern tag = Pattern.compile(mark_regex);
		Matcher tag_matcher = tag.matcher(result);
		while (tag_matcher.find()) {
			String frag = tag_matcher.group(0);
			String raw = tag_matcher.group(1);
			result = result.replace(tag_matcher.group(0),
					tag_matcher.group(1) + " ");
		}
		return result;
	}

	/**
	 * Returns each mark's body with its bracketed digit but no hashes, such as "[1]tips" from
	 * "#[1]tips#"; these are not keys in linkTargets, so clicks on them reach onSecondary.
	 */
	public List<String> extractMarks(String text) {
		List<String> result = new ArrayList<String>();
		Pattern markup = Pattern.compile("#(\\[\\d].*?)#");
		Matcher mark_matcher = markup.matcher(text);
		String group;
		while (mark_matcher.find()) {
			group = mark_matcher.group(0);
			result.add(mark_matcher.group(1));
		}
		return result;
	}
}
