/*
 * Builds a seven-column grid of emoji pictures from EmotionManager's names, in the order it
 * returns them, and appends a delete cell. Each cell is an ImageView showing its entry's resId. A
 * tap on the delete cell goes to onClickDel, and a tap on any other cell goes to onItemChoose with
 * that entry.
 */
package com.elnenor.socialitylib.ui.widget.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionManager;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the smiley panel: the chat's emoji (EmotionManager's set) in a grid, with the
 * delete cell last.
 */
public class EmojiSmileyPage extends FrameLayout {
    private static final String EMOJI_DEL_RESNAME = "delEmojiBtn";
    private final List<EmojiInfo> mEmojis = new ArrayList<>();
    private OnSmileyItemChooseListener mListener;

    public EmojiSmileyPage(Context context) {
        super(context);
        for (String name : EmotionManager.getInstance().getEmotionNames()) {
            EmojiInfo info = new EmojiInfo();
            info.resName = name;
            info.resId = EmotionManager.getInstance().getImgByName(1, name);
            mEmojis.add(info);
        }
        EmojiInfo del = new EmojiInfo();
        del.resName = EMOJI_DEL_RESNAME;
        del.resId = R.drawable.emoji_del_btn;
        // Added after every emoji, so it is always the grid's final cell.
        mEmojis.add(del);

        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mEmojis.size();
            }

            @Override
            public Object getItem(int position) {
                return mEmojis.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one; the size and picture are set
                // every time, because a reused view still shows the picture of its previous
                // position.
                ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                iv.setLayoutParams(new GridView.LayoutParams(Utils.getRealPixel(80), Utils.getRealPixel(80)));
                iv.setImageResource(mEmojis.get(position).resId);
                return iv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are dropped until a listener is set; the field is read at tap time, so the
                // listener may be set after construction.
                if (mListener == null) {
                    return;
                }
                EmojiInfo info = mEmojis.get(position);
                // The delete cell is told apart by name alone, so an emoji whose name equals
                // EMOJI_DEL_RESNAME would also act as delete.
                if (EMOJI_DEL_RESNAME.equals(info.resName)) {
                    mListener.onClickDel();
                } else {
                    mListener.onItemChoose(info);
                }
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemChooseListener(OnSmileyItemChooseListener l) {
        mListener = l;
    }
}
