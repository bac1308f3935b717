/*
 * Lays out a text label one character at a time in a 1024-unit square, either as rows (hint 横排) or
 * as a single column (hint 竖排). For rows, the label is split at '$', long pieces are cut into
 * chunks of selectionEnd characters, and at most selectionStart lines are kept. The widest line is
 * then found, and computeVerticalOffset, computeHorizontalOffset, computeCharSpacing and
 * getCharBounds turn each character into a position. The get*Bounds methods union the
 * per-character boxes into one extent, while the draw* methods repeat the same steps and draw each
 * character. All four first write label onto the style and apply it to the paint through
 * ColorMath.applyStyle, so the font metrics used match the style. drawText only draws for the
 * title "diy", whereas getTextBounds measures regardless of title.
 */
package app.text.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import app.view.ColorMath;
import app.text.style.TextStyle;

import java.util.ArrayList;

/**
 * 描述：画句子
 */
public class TextRenderer {

    /**
     * Gives the advance from the previous character's anchor to this one, matching how
     * getCharBounds anchors a character for the same code. Left-anchored codes (a/d/g) move by the
     * previous width, centred codes (b/e/h) move by half of each width, and the remaining codes
     * move by the new width. Example: previous width 40 and next width 30 under "e" gives
     * 20+15=35.
     */
    protected float computeCharSpacing(String align, int width, int nextWidth)
    {
        float result;

        if(align.equals("a") || align.equals("d") || align.equals("g"))
        {
            result = width;
        }
        else if(align.equals("b") || align.equals("e") || align.equals("h"))
        {
            result = width / 2f + nextWidth / 2f;
        }
        else
        {
            result = nextWidth;
        }

        return result;

    }

    private int computeVerticalOffset(String numLayout, int paddingVertical, int lineSpace, int lineCount, Paint paint)
    {
        int result = paddingVertical;

        float height = paint.descent() - paint.ascent();
        // totalHeight is the distance from the first baseline to the last one. Example: line
        // height 50, gap 10 and 3 lines give 120, so code "e" with paddingVertical 30 returns
        // 30-60=-30.
        float totalHeight = height * (lineCount - 1) + lineSpace * (lineCount - 1);


        // d/e/f centre the block on the anchor and g/h/i lift it so the last line ends there. Any
        // other letter keeps paddingVertical.
        if(numLayout.equals("e") || numLayout.equals("d") || numLayout.equals("f"))
        {
            result = (int)(paddingVertical - totalHeight / 2f);
        }
        else if(numLayout.equals("g") || numLayout.equals("h") || numLayout.equals("i"))
        {
            result = (int)(paddingVertical - totalHeight);
        }

        return result;
    }

    /**
     * Returns the starting x for one line. The line's width is measureText plus
     * (length-1)×lineSpacing. The line is centred (b/e/h) or right-aligned (c/f/i) on
     * paddingHorizontal, then moved within the box of the longest line according to flow ("left",
     * "center" or "right").
     */
    private int computeHorizontalOffset(String numLayout, String flow, String longestLine, String text, int lineSpacing, int paddingHorizontal, Paint paint)
    {
        int result = paddingHorizontal;

        int wordCount = text.length();

        float lwidth = paint.measureText(text);
        lwidth += (wordCount - 1) * lineSpacing;

        float longestWidth = 0;

        if(longestLine != null && !longestLine.equals(""))
        {
            wordCount = longestLine.length();

            longestWidth = paint.measureText(longestLine);
            longestWidth += (wordCount - 1) * lineSpacing;
        }

        // 整行处理
        {
            //居中
            if(numLayout.equals("e") || numLayout.equals("b") || numLayout.equals("h"))
            {
                result = (int)(paddingHorizontal - lwidth / 2f);

                // When longestWidth is 0, which includes an empty longest line, the flow step is
                // skipped.
                if(longestWidth == 0) return result;

                //内容左对齐
                if(flow.equals("left"))
                {
                    // Example: padding 512, line width 200, longest width 300. The centred start
                    // is 412, and moving 50 left gives 362, the left edge of the centred longest
                    // line.
                    result = (int)(result - (longestWidth - lwidth) / 2f + 0.5f);
                }
                //内容右对齐
                else if(flow.equals("right"))
                {
                    result = (int)(result + (longestWidth - lwidth) / 2f + 0.5f);
                }

            }
            // 右对齐
            else if(numLayout.equals("i") || numLayout.equals("f") || numLayout.equals("c"))
            {
                result = (int)(paddingHorizontal - lwidth);

                if(longestWidth == 0) return result;

                //内容左对齐
                if(flow.equals("left"))
                {
                    // Example: padding 900, line width 200, longest width 300. The right-aligned
                    // start is 700, and moving 100 left gives 600, the left edge of the longest
                    // line.
                    result = (int)(result - (longestWidth - lwidth) + 0.5f);
                }
                //内容居中
                else if(flow.equals("center"))
                {
                    result = (int)(result - (longestWidth - lwidth) / 2f + 0.5f);
                }
            }
            // 左对齐
            else
            {
                // Left-anchored codes start at paddingHorizontal and only move right for "center"
                // or "right" flow.
                if(longestWidth == 0) return result;

                //内容居中
                if(flow.equals("center"))
                {
                    result = (int)(result + (longestWidth - lwidth) / 2f + 0.5f);
                }
                //内容右对齐
                else if(flow.equals("right"))
                {
                    result = (int)(result + (longestWidth - lwidth) + 0.5f);
                }
            }
        }

        return result;
    }

    // 获取边界类
    // top: 字符顶部, bottom: 基线, left: 字符左边, right: 绘制时的横坐标
    private RectF getCharBounds(String str, String numLayout, int paddingHorizontal, int paddingVertical, Paint paint, boolean forDraw)
    {
        RectF bounds = new RectF();

        {
            // A null character is measured as "-".
            if(str == null) str = "-";

            // Top-row codes put the glyph top at 0, so the baseline sits at -ascent. Middle-row
            // codes centre the ascent-to-descent box on 512. Bottom-row codes place the baseline
            // so the descent just reaches 1024.
            float charWidth = paint.measureText(str);

            float top;
            float bottom;
            float left;
            float right;

            float ftop = paint.ascent();
            float fbottom = paint.descent();
            float charHeight = fbottom - ftop;
            float fright;

            //字符在左上角
            if(numLayout.equals("a"))
            {
                top = 0;

                bottom = -ftop - 0;

                left = 0;

                right = 0;
            }
            //字符在上方居中
            else if(numLayout.equals("b"))
            {
                top = 0;

                bottom = -ftop - 0;

                fright = 1024 / 2f;

                left = fright - charWidth/2f;

                right = fright;
            }
            //字符在右上角
            else if(numLayout.equals("c"))
            {
                top = 0;

                bottom = -ftop - 0;

                right = 1024;

                left = right - charWidth;
            }
            //字符在左侧居中
            else if(numLayout.equals("d"))
            {
                right = 0;

                left = 0;

                // Example: ascent -40 and descent 10 give a baseline of 512+15=527, so the glyph
                // box from 487 to 537 is centred on 512.
                fbottom = 1024 / 2f - (fbottom + ftop) / 2f;

                bottom = fbottom;

                top = fbottom + ftop;
            }
            //字符在正中
            else if(numLayout.equals("e"))
            {
                fright = 1024 / 2f;

                fbottom = 1024 / 2f - (fbottom + ftop) / 2f;

                bottom = fbottom;

                top = fbottom + ftop;
                left = fright - charWidth/2f;

                right = fright;
            }
            //字符在右侧居中
            else if(numLayout.equals("f"))
            {
                fbottom = 1024 / 2f - (fbottom + ftop) / 2f;

                bottom = fbottom;

                right = 1024;

                left = right - charWidth;
                top = fbottom + ftop;
            }
            //字符在左下角
            else if(numLayout.equals("g"))
            {
                // Example: descent 10 puts the baseline at 1014.
                bottom = 1024 - fbottom;

                top = bottom + ftop;

                left = 0;

                right = 0;
            }
            //字符在下方居中
            else if(numLayout.equals("h"))
            {
                bottom = 1024 - fbottom;

                top = (bottom + ftop);

                right = 1024 / 2f;

                left = (right - charWidth / 2f);

            }
            //字符在右下角
            else if(numLayout.equals("i"))
            {
                bottom = 1024 - fbottom;

                top = (bottom + ftop);

                right = 1024;

                left = (right - charWidth);

            }
            else
            {
                // Unknown codes collapse to a zero position, so only the paddings apply.
                top = 0;

                bottom = 0;

                left = right = 0;
            }

            Paint.FontMetrics fm = paint.getFontMetrics();

            left += paddingHorizontal;

            top += paddingVertical;

            bottom += paddingVertical;

            // In draw mode the result holds coordinates rather than a box. left is the x passed to
            // drawText (right plus horizontal padding) and top is the padded baseline; the draw
            // methods read only these two fields.
            if(forDraw)
            {
                bounds.left = right + paddingHorizontal;
                bounds.top = bottom;
                bounds.right = left + charWidth;
                bounds.bottom = charHeight + top;
            }
            else
            {
                bounds.left = left;
                // For measuring, the box is grown at both top and bottom by the difference between
                // FontMetrics.top and ascent.
                bounds.top = top + (fm.top - fm.ascent);
                bounds.right = left + charWidth;
                bounds.bottom = charHeight + top - (fm.top - fm.ascent);
            }
        }

        return bounds;

    }

    /**
     * Only the two hint values are handled; any other hint returns an empty rectangle.
     */
    public RectF getTextBounds(Context context, Paint paint, TextStyle textStyle, String input)
    {
        RectF rect = new RectF();

        if(textStyle.hint.equals("横排"))
        {
            rect = getHorizontalBounds(context, paint, input, textStyle);
        }
        else if(textStyle.hint.equals("竖排"))
        {
            rect = getVerticalBounds(context, paint, input, textStyle);
        }

        return rect;
    }

    protected RectF getHorizontalBounds(Context context, Paint paint, String label, TextStyle textStyle)
    {
        // The accumulator starts inverted (left/top 1024, right/bottom 0), so the first union
        // replaces it with the first character's box. If no character is processed, the rectangle
        // stays inverted.
        int _w = 1024;
        int _h = 1024;

        RectF rect = new RectF(_w, _h, 0, 0);

        // The style is modified in place: label is overwritten with the text being measured.
        textStyle.label = label;

        ColorMath.applyStyle(context, textStyle, paint);

        // Letter spacing is taken from maxLines and line spacing from gravity, and both are used
        // as pixel gaps.
        float defRep = textStyle.maxLines;

        float lineSpace = textStyle.gravity;

        String[] tempStrings = label.split("[$]");

        // 处理自动折行
        ArrayList<String> alString = new ArrayList<>();
        for(int y = 0; y < tempStrings.length; y++)
        {
            String lineText;
            // Lines longer than selectionEnd are cut into chunks of selectionEnd characters.
            // Example: with selectionEnd 4, "abcdefghij" becomes "abcd", "efgh" and "ij". An exact
            // multiple leaves an empty tail, which is dropped instead of becoming a blank line.
            if(tempStrings[y].length() > textStyle.selectionEnd)
            {
                lineText = tempStrings[y];
                while (lineText.length() > textStyle.selectionEnd)
                {
                    alString.add(lineText.substring(0, textStyle.selectionEnd));
                    lineText = lineText.substring(textStyle.selectionEnd, lineText.length());
                }

                if(lineText == null || lineText.equals("")) continue;
            }
            else
            {
                lineText = tempStrings[y];
            }

            alString.add(lineText);
        }

        String[] strings = new String[alString.size()];
        alString.toArray(strings);

        // 最长行
        int wordCount = strings.length;

        // selectionStart caps how many lines are measured; any later lines are ignored.
        if(wordCount > textStyle.selectionStart)
        {
            wordCount = textStyle.selectionStart;
        }

        String longestLine = "";

        for(int l = 0; l < wordCount; l++)
        {
            // The widest line is judged by its text width plus the letter spacing between its
            // characters, and ties go to the later line. The starting empty string scores -defRep.
            if(paint.measureText(longestLine) + (longestLine.length() - 1) * (int)defRep > paint.measureText(strings[l]) + (strings[l].length() - 1) * (int)defRep)
            {
                // 当前最长行的宽度大于该行的宽度，什么也不做
                continue;
            }

            longestLine = strings[l];
        }

        // 纵向渲染位置
        int paddingVertical = computeVerticalOffset(textStyle.subtitle, (int)textStyle.offsetY, textStyle.gravity, wordCount, paint);

        float pv = 0;
        // 逐行计算
        for(int i = 0; i < wordCount; i++)
        {
            String line = strings[i];

            // 横向渲染位置
            int paddingHorizontal = computeHorizontalOffset(textStyle.subtitle, textStyle.tag, longestLine, line, (int)defRep, (int)textStyle.offsetX,  paint);

            // 逐字计算
            {
                int length = strings[i].length(); //真实文字长度

                float lwidth = 0;
                int prevWordWidth = 0;

                // lwidth is the running x of the character's anchor within the line. It grows by
                // computeCharSpacing and then by defRep. Example under "a" with widths 30 and 40
                // and defRep 5: the first character sits at 0, and the second at 0+5+30=35.
                for (int j = 0; j < length; j++) {
                    String str = String.valueOf(line.charAt(j));
                    //临时字符长度
                    int wordWidth = (int)(paint.measureText(str) + 0.5);

                    // prevWordWidth still holds the previous character's width (0 for the first), so
                    // the advance lands on this character's anchor.
                    lwidth += computeCharSpacing(textStyle.subtitle, prevWordWidth, wordWidth);

                    // The anchor x and the line's vertical offset are truncated to int when passed
                    // as paddings.
                    RectF bounds = getCharBounds(str, textStyle.subtitle, (int)(lwidth + paddingHorizontal) , (int)(paddingVertical + pv), paint, false);

                    rect.union(bounds);

                    lwidth += defRep;

                    prevWordWidth = wordWidth;
                }
            }

            // Each line moves down by the font's line height plus gravity, the same step
            // computeVerticalOffset assumed.
            pv += lineSpace + (paint.descent() - paint.ascent());
        }

        return rect;
    }

    public void drawText(Context context, Canvas canvas, Paint paint, TextStyle textStyle, String input)
    {
        // Only styles titled "diy" are drawn. Other titles, and hints other than the two layouts,
        // draw nothing.
        if (("diy").equals(textStyle.title)) {
            if(textStyle.hint.equals("横排"))
            {
                drawHorizontal(context, canvas, paint, input, textStyle);
            }
            else if(textStyle.hint.equals("竖排"))
            {
                drawVertical(context, canvas, paint, input, textStyle);
            }
        }
    }

    /**
     * Performs the same splitting, wrapping, capping and placement as getHorizontalBounds, step
     * for step. A change to one must be mirrored in the other, or the measured and drawn positions
     * will differ.
     */
    protected void drawHorizontal(Context context, Canvas canvas, Paint paint, String label, TextStyle textStyle)
    {
        textStyle.label = label;

        ColorMath.applyStyle(context, textStyle, paint);

        float defRep = textStyle.maxLines;

        float lineSpace = textStyle.gravity;

        String[] tempStrings = label.split("[$]");

        // 处理自动折行
        ArrayList<String> alString = new ArrayList<>();
        for(int y = 0; y < tempStrings.length; y++)
        {
            String lineText;
            if(tempStrings[y].length() > textStyle.selectionEnd)
            {
                lineText = tempStrings[y];
                while (lineText.length() > textStyle.selectionEnd)
                {
                    alString.add(lineText.substring(0, textStyle.selectionEnd));
                    lineText = lineText.substring(textStyle.selectionEnd, lineText.length());
                }

                if(lineText == null || lineText.equals("")) continue;
            }
            else
            {
                lineText = tempStrings[y];
            }

            alString.add(lineText);
        }

        String[] strings = new String[alString.size()];
        alString.toArray(strings);

        // 最长行
        int wordCount = strings.length;

        if(wordCount > textStyle.selectionStart)
        {
            wordCount = textStyle.selectionStart;
        }

        String longestLine = "";

        for(int l = 0; l < wordCount; l++)
        {
            if(paint.measureText(longestLine) + (longestLine.length() - 1) * (int)defRep > paint.measureText(strings[l]) + (strings[l].length() - 1) * (int)defRep)
            {
                // 当前最长行的宽度大于该行的宽度，什么也不做
                continue;
            }

            longestLine = strings[l];
        }

        // 纵向渲染位置
        int paddingVertical = computeVerticalOffset(textStyle.subtitle, (int)textStyle.offsetY, textStyle.gravity, wordCount, paint);

        float pv = 0;
        // 逐行绘制
        for(int i = 0; i < wordCount; i++)
        {
            String line = strings[i];

            // 横向渲染位置
            int paddingHorizontal = computeHorizontalOffset(textStyle.subtitle, textStyle.tag, longestLine, line, (int)defRep, (int)textStyle.offsetX,  paint);

            // 逐字绘制
            {
                int length = strings[i].length(); //真实文字长度

                float lwidth = 0;
                int prevWordWidth = 0;

                for (int j = 0; j < length; j++) {
                    String str = String.valueOf(line.charAt(j));
                    //临时字符长度
                    int wordWidth = (int)(paint.measureText(str) + 0.5);

                    lwidth += computeCharSpacing(textStyle.subtitle, prevWordWidth, wordWidth);

                    RectF bounds = getCharBounds(str, textStyle.subtitle, (int)(lwidth + paddingHorizontal) , (int)(paddingVertical + pv), paint, true);

                    {
                        // In draw mode, bounds.left is the x and bounds.top is the baseline y.
                        canvas.drawText(str, bounds.left, bounds.top, paint);
                    }

                    lwidth += defRep;

                    prevWordWidth = wordWidth;
                }
            }

            pv += lineSpace + (paint.descent() - paint.ascent());
        }

    }

    /**
     * Column layout: each character, up to selectionStart of them, is stacked one line height plus
     * gravity below the previous one at the single x given by offsetX. A '$' becomes a space
     * rather than a break, and no wrapping or longest-line step applies.
     */
    protected RectF getVerticalBounds(Context context, Paint paint, String label, TextStyle textStyle)
    {
        int _w = 1024;
        int _h = 1024;

        RectF rect = new RectF(_w, _h, 0, 0);

        textStyle.label = label;

        ColorMath.applyStyle(context, textStyle, paint);

        float lineSpace = textStyle.gravity;

        // Every character advances by the same full ascent-to-descent height, whatever its own
        // glyph height.
        float vAvgHeight = paint.descent() - paint.ascent();

        int paddingHorizontal = (int)textStyle.offsetX;

        int wordCount = label.length();

        if(wordCount > textStyle.selectionStart)
        {
            wordCount = textStyle.selectionStart;
        }

        // 纵向渲染位置
        int paddingVertical = computeVerticalOffset(textStyle.subtitle, (int)textStyle.offsetY, textStyle.gravity, wordCount, paint);

        float pv = 0;
        for (int j = 0; j < wordCount; j++)
        {
            String str = "" + label.charAt(j);

            if(str.equals("$"))
            {
                str = " ";
            }

            RectF bounds = getCharBounds(str, textStyle.subtitle, paddingHorizontal , (int)(paddingVertical + pv), paint, false);

            rect.union(bounds);

            //下一个字的纵向位置
            pv += lineSpace + vAvgHeight;

        }

        return rect;
    }

    /**
     * Mirrors getVerticalBounds character for character and draws each one at the draw-mode
     * position returned by getCharBounds.
     */
    protected void drawVertical(Context context, Canvas canvas, Paint paint, String label, TextStyle textStyle)
    {
        textStyle.label = label;

        ColorMath.applyStyle(context, textStyle, paint);

        float lineSpace = textStyle.gravity;

        float vAvgHeight = paint.descent() - paint.ascent();

        int paddingHorizontal = (int)textStyle.offsetX;

        int wordCount = label.length();

        if(wordCount > textStyle.selectionStart)
        {
            wordCount = textStyle.selectionStart;
        }

        // 纵向渲染位置
        int paddingVertical = computeVerticalOffset(textStyle.subtitle, (int)textStyle.offsetY, textStyle.gravity, wordCount, paint);

        float pv = 0;
        for (int j = 0; j < wordCount; j++)
        {

            String str = "" + label.charAt(j);

            if(str.equals("$"))
            {
                str = " ";
            }

            RectF bounds = getCharBounds(str, textStyle.subtitle, paddingHorizontal , (int)(paddingVertical + pv), paint, true);

            {
                canvas.drawText(str, bounds.left, bounds.top, paint);
            }

            //下一个字的纵向位置
            pv += lineSpace + vAvgHeight;

        }
    }
}
