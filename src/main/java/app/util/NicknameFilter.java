/*
 * Installs an input filter on a nickname EditText that caps the text by weight rather than by
 * character count. A character whose default-charset encoding takes two or more bytes counts as 2,
 * any other as 1, and input is cut once the total reaches maxLength. Spaces can also be rejected
 * with a toast. Incoming text is trimmed to what fits without leaving half of a surrogate pair.
 */
package app.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import cn.garmevio.interphoto2.R;

/**
 * 昵称输入框的过滤，过滤不合要求的输入字符
 */
public class NicknameFilter {
    public static void applyNicknameLimit(EditText editText, final Context context, final int maxLength, final boolean canInputSpace) {
        // setFilters replaces any filters already on the field. The filter below overrides
        // LengthFilter's logic without calling it, so the weighted count is the only length rule.
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength) {
                    @Override
                    public CharSequence filter(CharSequence source,
                                               int start, int end, Spanned dest, int dstart, int dend) {
                        //不允许输入空格
                        if (!canInputSpace && source.equals(" ")) { // enter空格时的处理
                            // The whole inserted text is compared to a single space, so a pasted
                            // string that merely contains spaces is not caught here.
                            Toast.makeText(context, context.getResources().getText(R.string.toast_nickname_null), Toast.LENGTH_SHORT).show();
                            return "";
                        }
                        // source 为即将输入的字符，dest 为已有的字符串
                        StringBuilder sb = new StringBuilder();
                        // dest is appended whole and source after it, wherever the insertion or
                        // replacement happens; only the total weight is measured.
                        sb.append(dest);
                        sb.append(source);
                        //该字符段里中文输入占2个字符，数字或字母占1个字符
                        int len = 0;
                        int count = 0;
                        for (int i = 0; i < sb.length(); i++) {
                            // Encodes one char with the platform default charset; on Android that
                            // is UTF-8, where a Chinese character takes three bytes and an ASCII
                            // letter one.
                            int byteCount = (sb.charAt(i) + "").getBytes().length;
                            if (byteCount >= 2) {
                                len += 2;
                            } else {
                                len++;
                            }
                            count++;
                            // Stops once the running weight reaches maxLength, leaving count as
                            // the number of chars that fit. Example: maxLength 4, empty dest,
                            // source "中文x": weights 2 and 2 reach 4 after two chars, so count is
                            // 2.
                            if (maxLength - len <= 0) {
                                break;
                            }
                        }
                        // How many new chars fit: chars counted, minus existing text, plus the
                        // span being replaced. Example: dest "abc", source "de" typed at 3,
                        // maxLength 4: count 4, fitCount 4-3+0 = 1, so only "d" is kept.
                        int fitCount = count - dest.length() + dend - dstart;
                        // Nothing new fits, so the insertion is rejected. Example: dest "中文",
                        // source "x", maxLength 4 gives count 2 and fitCount 0.
                        if (fitCount <= 0 && sb.length() > 0) {
                            return "";
                        }
                        // Every inserted char fits. Example: dest "ab", source "c", maxLength 8
                        // gives count 3 and fitCount 1, which equals end - start.
                        if (fitCount >= end - start) {
                            return null; //返回 null 表示接收输入的字符
                        }
                        // In the "中文x" example, fitCount is 2, so newEnd is 0 + 2, keeping "中文"
                        // and dropping "x".
                        int newEnd = start + fitCount;
                        //处理输入表情的时候需要进行的操作
                        if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
                            if (--newEnd == start) {
                                return "";
                            }
                        }
                        return source.subSequence(start, newEnd);
                    }
                }
        });
    }
}
