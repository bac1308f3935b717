/*
 * Lists beauty notes for a goods item. Each row shows the author, the text and a row of square
 * photo thumbnails built during binding. Each thumbnail uses its photo URL as transition name. A
 * tap on it reports the note position, the photo index, all photo URLs of the note, the drawable
 * currently shown and that note's thumbnail views, which supports a shared-element opening of the
 * photo pager. setData redraws everything, while addData announces only the appended range.
 */
package com.elnenor.beautymall.adapters.beautynote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnenor.beautymall.adapters.RowHolder;
import com.elnenor.beautymall.bean.goods.GoodsBeautyNote;

import java.util.ArrayList;
import java.util.List;

import cn.garmevio.interphoto2.R;

/**
 * 商品的美妆笔记列表：每行是作者、文字和一排照片缩略图；点缩略图把笔记位置、照片位置、全部照片地址、
 * 缩略图当前的图片和这一排缩略图交给 ItemClickListener
 */
public class GoodsNoteAdapter extends RecyclerView.Adapter<RowHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int index, int position, List<String> photos, Drawable drawable, List<View> views);
    }

    private final Context context;
    private final List<GoodsBeautyNote.RowsBean> notes = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public GoodsNoteAdapter(List<GoodsBeautyNote.RowsBean> list, Context context) {
        this.context = context;
        if (list != null) {
            notes.addAll(list);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<GoodsBeautyNote.RowsBean> list) {
        notes.clear();
        if (list != null) {
            notes.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<GoodsBeautyNote.RowsBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = notes.size();
        notes.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the note layout instead of RowHolder.create; of the holder's views, only the title
        // and description are bound here.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_goods_note, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RowHolder holder, int position) {
        GoodsBeautyNote.RowsBean note = notes.get(position);
        RowHolder.setText(holder.title, note.getNickName());
        RowHolder.setText(holder.desc, note.getContent());
        LinearLayout photoRow = holder.itemView.findViewById(R.id.mall_note_photos);
        // The holder may be recycled from another note, so earlier thumbnails are removed before
        // new ones are added.
        photoRow.removeAllViews();
        // A note without pictures gets an empty list, which hides the photo row below.
        final List<String> photos = note.getPics() == null ? new ArrayList<String>() : note.getPics();
        final List<View> thumbs = new ArrayList<>();
        // Thumbnails are 96 dp square with a right margin of one twelfth of that: at density 3
        // that is 288 pixels with a 24 pixel gap.
        int size = (int) (context.getResources().getDisplayMetrics().density * 96);
        for (int i = 0; i < photos.size(); i++) {
            final ImageView thumb = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 12;
            thumb.setLayoutParams(lp);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Transition names exist only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                // 照片地址是共享元素转场的名字
                thumb.setTransitionName(photos.get(i));
            }
            Glide.with(context).load(photos.get(i)).into(thumb);
            // Copied into a final local so each listener keeps its own index instead of the loop
            // variable.
            final int photoIndex = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // By the time a tap happens, thumbs holds every thumbnail of this note,
                        // since all are added in this loop.
                        itemClickListener.onItemClick(v, holder.getAdapterPosition(), photoIndex, photos, thumb.getDrawable(), thumbs);
                    }
                }
            });
            thumbs.add(thumb);
            photoRow.addView(thumb);
        }
        photoRow.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }
}
