/*
 * Binds one row per order item for writing beauty notes. A note with a non-null id counts as
 * written and is shown read-only. An unwritten note gets an editable text box, a photo strip whose
 * taps report a delete, an add button and a publish button. Text edits go straight into the note
 * object held in the list. Pictures chosen for unwritten rows live in a separate map keyed by
 * adapter position, which the host fills through setPictures. Clicks are not handled here: each
 * one hands the row's current adapter position to the matching listener, and the host pushes the
 * new picture list back with setPictures.
 */
package com.elnenor.beautymall.adapters.myorder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.RowHolder;
import com.elnenor.beautymall.bean.myorder.OrderBeautyNote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.garmevio.interphoto2.R;

/**
 * 订单的美妆笔记：订单里每件商品一行。还没写过笔记（id 为空）的行可以写文字（存回这条笔记）、
 * 添加图片（ItemActionListener 的动作 0：从相册选）、点图片删掉它（OnItemDeleteListener）、
 * 发布（OnItemClickListener）；写过的行只显示文字和图片
 */
public class MyOrderAdapter extends BaseRecyclerAdapter2<RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String orderGoodsId, long goodsId, long mallSkuid);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int groupPosition, int childPosition);
    }

    /** 添加图片的动作：从相册选择 */
    public static final int ACTION_PICK_FROM_ALBUM = 0;

    private final Context context;
    /**
     * Entries are copied in, so adding to or removing from the caller's list afterwards does not
     * change the rows.
     */
    private final List<OrderBeautyNote.DataBean> notes = new ArrayList<>();
    /**
     * Pictures picked for unwritten notes, keyed by row position; written notes ignore this map
     * and show their own getPictures() list.
     */
    private final Map<Integer, List<String>> pictures = new HashMap<>();
    private OnItemClickListener onNoteClickListener;
    private OnItemDeleteListener onItemDeleteListener;

    public MyOrderAdapter(Context context, List<OrderBeautyNote.DataBean> list) {
        this.context = context;
        if (list != null) {
            notes.addAll(list);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onNoteClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.onItemDeleteListener = listener;
    }

    public void setData(List<OrderBeautyNote.DataBean> list) {
        notes.clear();
        if (list != null) {
            notes.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 第 position 条笔记选中的图片 */
    public void setPictures(List<String> list, int position) {
        // The list is stored even when the position is past the end, for example position 5 with 3
        // notes. The row is only refreshed when it exists, and a later bind at that position reads
        // the stored list.
        pictures.put(position, list);
        if (position < notes.size()) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_order_note, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        final OrderBeautyNote.DataBean note = notes.get(position);
        // A note counts as written once it has an id, and this one flag switches the whole row
        // between editable and read-only.
        final boolean written = note.getId() != null;
        holder.setImage(note.getPic());
        holder.title.setText(note.getGoodsName());

        EditText content = holder.itemView.findViewById(R.id.mall_note_content);
        // The tag holds the watcher from this view's previous bind. It must be removed before
        // setText, otherwise setText would fire it and copy this row's text into the note the
        // recycled view showed before.
        Object oldWatcher = content.getTag();
        if (oldWatcher instanceof TextWatcher) {
            content.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        content.setText(note.getContent());
        content.setEnabled(!written);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                note.setContent(s.toString());
            }
        };
        // The watcher is attached only after setText, so filling the box does not count as an
        // edit; from here on, each edit replaces the note's content.
        content.addTextChangedListener(watcher);
        // The watcher is kept in the tag so the next bind of this view can detach it.
        content.setTag(watcher);

        List<String> shown = written ? note.getPictures() : pictures.get(position);
        LinearLayout photoRow = holder.itemView.findViewById(R.id.mall_note_photos);
        // Recycled rows still hold the previous note's photos, so the strip is rebuilt from
        // scratch.
        photoRow.removeAllViews();
        // This is 72dp converted to pixels, e.g. 216 px at density 3.0; the right margin is an
        // eighth of that, 27 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        if (shown != null) {
            for (int i = 0; i < shown.size(); i++) {
                ImageView photo = new ImageView(context);
                photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = size / 8;
                photoRow.addView(photo, lp);
                Glide.with(context).load(shown.get(i)).into(photo);
                if (!written) {
                    // This is the photo's index inside the strip, passed to the delete listener as
                    // the child position together with the row's current adapter position.
                    final int child = i;
                    photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemDeleteListener != null) {
                                // getAdapterPosition is read at click time, so it reflects moves
                                // since binding; it is -1 when the holder no longer has a
                                // position.
                                onItemDeleteListener.onItemDelete(holder.getAdapterPosition(), child);
                            }
                        }
                    });
                }
            }
        }

        View add = holder.itemView.findViewById(R.id.mall_note_add);
        add.setVisibility(written ? View.GONE : View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemActionListener is inherited from the base class; action 0 asks the host to
                // pick a picture from the album for this row.
                if (itemActionListener != null) {
                    itemActionListener.onItemAction(holder.getAdapterPosition(), ACTION_PICK_FROM_ALBUM);
                }
            }
        });
        holder.action.setVisibility(written ? View.GONE : View.VISIBLE);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNoteClickListener != null) {
                    // Publishes with the ids of the order item; the text has already been written
                    // into the note object by the watcher.
                    onNoteClickListener.onItemClick(v, holder.getAdapterPosition(), note.getOrderGoodsId(), note.getGoodsId(), note.getMallSkuId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }
}
