/*
 * Binds one caption entry's list of text lines to a row of editable fields and writes user edits
 * back into that same list. bind hides every field, then reuses or creates one EditText per line
 * in order, each paired with a divider view, so the holder's pool only grows and no view is ever
 * removed. Lines are stored with '$' in place of line breaks and shown with real line breaks; the
 * shared TextWatcher reverses this on every edit. Type 2 rows are shown dimmed and read-only.
 */
package cn.garmevio.video.videotext.capition.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videotext.capition.view.ProgressImageView;

import java.util.ArrayList;

public class CaptionHolder extends RecyclerView.ViewHolder
{

    //时间
    protected TextView  timeView;
    //文案容器
    protected LinearLayout  textsContainer;
    //播放
    protected ProgressImageView playView;
    //提示
    protected ImageView warnView;
    //删除
    protected ImageView deleteView;
    //类型
    protected TextView typeView;

    //输入框
    protected ArrayList<EditText>  editTexts;
    //文案
    private ArrayList<String>   captionTexts;
    //分割线
    protected ArrayList<View>   dividers;

    /**
     * Shared by every field. On any change it rescans all fields and rewrites the bound list by
     * position, so it does not need to know which field fired. Fields past the end of the list,
     * left over from a longer earlier bind, are skipped by the index check.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Nothing can be written until bind has supplied a list.
            if(editTexts == null || captionTexts == null)
            {
                return ;
            }
            int index = 0;
            for(EditText view : editTexts)
            {
                String t = view.getText().toString();
                // Line breaks become '$', the form bind reads back, so a two-line entry "a\nb" is
                // stored as "a$b".
                t = t.replace('\n', '$').replace('\r','$');
                if(index >= 0 && index < captionTexts.size())
                {
                    captionTexts.set(index, t);
                }
                ++index;
            }
        }
    };

    public CaptionHolder(@NonNull View itemView)
    {
        super(itemView);

        timeView = itemView.findViewById(R.id.caption_item_time_space);
        textsContainer = itemView.findViewById(R.id.caption_texts_fr);
        playView = itemView.findViewById(R.id.caption_item_play);
        warnView = itemView.findViewById(R.id.caption_item_warn);
        deleteView = itemView.findViewById(R.id.caption_item_delete);
        typeView = itemView.findViewById(R.id.caption_item_type);

        if(editTexts == null)
        {
            editTexts = new ArrayList<>();
        }
        if(dividers == null)
        {
            dividers = new ArrayList<>();
        }
    }

    /**
     * bind asks for indexes 0, 1, 2 and so on in order, so an index is either already pooled or
     * equal to the pool size. In the second case a new field is created and appended.
     */
    private EditText obtainEditText(int index)
    {
        if(index >= 0 && index < editTexts.size())
        {
            return editTexts.get(index);
        }
        else
        {
            return createEditText(index);
        }
    }

    /**
     * Appends a field and its divider together, which keeps editTexts and dividers the same length
     * so bind can call dividers.get(index) for any field it obtains. The view is inflated without
     * a parent, so its layout params are set here by hand; only fields after the first get a top
     * margin.
     */
    private EditText createEditText(int index)
    {
        EditText editText = (EditText)LayoutInflater.from(textsContainer.getContext()).inflate(R.layout.edittext1, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if(index > 0)
        {
            lp.topMargin = ScreenUtils2.scaleSize(10);
        }
        editText.setMinimumWidth(ScreenUtils2.scaleSize(532));
        editText.setLayoutParams(lp);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setTextColor(0xFFFFFFFF);
        editText.setPadding(0, 0, 0, ScreenUtils2.scaleSize(10));
        editText.setLineSpacing(ScreenUtils2.scaleSize(5), 1.0f);
        textsContainer.addView(editText);
        editTexts.add(editText);

        View view = new View(textsContainer.getContext());
        view.setBackgroundColor(0x19FFFFFF);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setMinimumWidth(ScreenUtils2.scaleSize(566));
        view.setLayoutParams(vlp);
        textsContainer.addView(view);
        dividers.add(view);

        return editText;
    }

    /**
     * Picks the label from the type code. Type 3 and any unknown code share the caption label, and
     * case 4 still matches even though it follows default in the listing.
     */
    private void setTypeText(int type)
    {
        switch (type)
        {
            case 1:
                typeView.setText(R.string.video_text_watermark);
                break;
            case 2:
                typeView.setText(R.string.video_text_idea);
                break;
            case 3:
            default:
                typeView.setText(R.string.video_text_caption);
                break;
            case 4:
                typeView.setText(R.string.video_text_intelligence);
                break;
        }
    }

    /**
     * The watcher is removed before bind calls setText, so loading text does not write back into
     * the list. Removing it also stops the same watcher from being attached twice when bind adds
     * it again.
     */
    private void resetViews()
    {
        for (EditText view : editTexts)
        {
            view.setVisibility(View.GONE);
            view.removeTextChangedListener(textWatcher);
        }
        for (View divider : dividers)
        {
            divider.setVisibility(View.GONE);
        }
    }

    public void bind(@NonNull ArrayList<String> texts, int type)
    {
        textsContainer.setVisibility(View.VISIBLE);
        resetViews();

        final int count = texts.size();

        // The list is kept by reference, so edits land directly in the caller's list.
        captionTexts = texts;
        int index=0;
        for(String text:texts){
            EditText editText = obtainEditText(index);
            // The watcher is attached only after setText, so filling the field does not trigger a
            // write-back.
            editText.setText(text.replaceAll("[$]","\n"));
            editText.setTag(index);
            editText.addTextChangedListener(textWatcher);
            editText.setVisibility(View.VISIBLE);
            // Type 2 entries are dimmed to 40% and disabled. Other types restore full opacity and
            // editing, because a recycled field may still carry the earlier state.
            if(type == 2)
            {
                editText.setAlpha(0.4f);
                editText.setEnabled(false);
            }
            else
            {
                editText.setAlpha(1.0f);
                editText.setEnabled(true);
            }
            // With three lines, dividers 0 and 1 are shown and divider 2 is hidden, so no divider
            // sits under the last field.
            View divider = dividers.get(index);
            divider.setVisibility(View.VISIBLE);
            if (index == count - 1)
            {
                divider.setVisibility(View.GONE);
            }
            ++index;
        }
        setTypeText(type);
    }
}
