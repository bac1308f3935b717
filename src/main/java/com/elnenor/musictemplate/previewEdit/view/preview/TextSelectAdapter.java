/*
 * Lists text effects as rounded thumbnails after a fixed add cell at adapter position 0, so
 * adapter position p shows items[p-1]. selectedPosition uses adapter positions and marks the
 * thumbnail that carries a dark mask and an edit overlay. A tap on an unselected thumbnail selects
 * it and reports its path, and a tap on the selected one asks the listener to edit. A tap on the
 * add cell moves the selection to position 0 and calls onAddClick. Every selection change rebinds
 * all rows with notifyDataSetChanged.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.tianutils.ScreenUtils2;
import app.base.R;
import app.effect.EffectInfo;
import app.layout.ScaleUtils;

import java.util.ArrayList;

public class TextSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context context;
    /**
     * Starts empty, so the adapter shows only the add cell (1 row) until setItems supplies
     * effects.
     */
    private ArrayList<EffectInfo> items = new ArrayList<>();
    private TextSelectListener listener;
    /**
     * This is an adapter position that includes the add cell's offset, so 1 is the first effect.
     * When it is 0, or past the last row, no thumbnail shows the edit overlay.
     */
    private int selectedPosition = 1;

    public TextSelectAdapter(Context context)
    {
        this.context = context;
    }

    public void setListener(TextSelectListener listener)
    {
        this.listener = listener;
    }

    public void setItems(ArrayList<EffectInfo> items)
    {
        // A null argument keeps the current list, yet the rows are still refreshed. The list is
        // held by reference, not copied.
        if (items != null)
        {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    /**
     * There is no range check; a position with no matching row simply leaves every thumbnail
     * unmarked.
     */
    public void setSelectedPosition(int position)
    {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the add cell. For example, 3 effects give 4 rows, and positions 1 to 3
        // show items 0 to 2.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0)
        {
            // View type -1 is reserved for the add cell and type 0 for every effect thumbnail,
            // which is how onCreateViewHolder chooses the view class.
            return -1;
        }
        return 0;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == -1)
        {
            return new RecyclerView.ViewHolder(new AddTextItemView(context))
            {
            };
        }
        return new RecyclerView.ViewHolder(new TextSelectRecyclerViewItem(context))
        {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {
        if (holder.itemView instanceof TextSelectRecyclerViewItem)
        {
            ((TextSelectRecyclerViewItem) holder.itemView).setDraw(items.get(position - 1).drawableRes);
            if (position == selectedPosition)
            {
                ((TextSelectRecyclerViewItem) holder.itemView).setShowEdit(true);
            } else
            {
                ((TextSelectRecyclerViewItem) holder.itemView).setShowEdit(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //点击的和选中的是一样的
                    if (selectedPosition == position)
                    {
                        // A second tap on an already selected thumbnail only asks to edit, and the
                        // selection does not change.
                        if (listener != null)
                        {
                            listener.onEditClick();
                        }
                    } else
                    //点击的和选中的不一样
                    {
                        // The selection changes and all rows are rebound before the listener runs.
                        // The reported path comes from the position captured when this row was
                        // bound.
                        selectedPosition = position;
                        notifyDataSetChanged();
                        if (listener != null)
                        {
                            listener.onTextSelected(position, items.get(position - 1).path);
                        }
                    }
                }
            });
        } else if (holder.itemView instanceof AddTextItemView)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Selecting the add cell clears the overlay from every thumbnail, so the next
                    // tap on any thumbnail reports onTextSelected rather than onEditClick.
                    selectedPosition = position;
                    notifyDataSetChanged();
                    if (listener != null)
                    {
                        listener.onAddClick();
                    }
                }
            });
        }
    }

    public interface TextSelectListener
    {
        /**
         * 某项被选中
         *
         * @param position 位置
         * @param path     资源路径
         */
        void onTextSelected(int position, String path);

        /**
         * 点击首项
         */
        void onAddClick();

        /**
         * 点击已选中的项
         */
        void onEditClick();
    }

    public class TextSelectRecyclerViewItem extends RelativeLayout
    {
        private FilletImageView image;
        private LinearLayout editContainer;
        private RelativeLayout.LayoutParams layoutParams;

        public TextSelectRecyclerViewItem(Context context)
        {
            super(context);
            this.initViews();
        }

        public void initViews()
        {
            // The cell is sized at 140 by 140 scaled units through ScreenUtils2, and the rounded
            // image fills it.
            this.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils2.scaleSize(140), ScreenUtils2.scaleSize(140)));
            image = new FilletImageView(this.getContext());
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.addView(image, layoutParams);

            editContainer = new LinearLayout(getContext());
            // The overlay stays hidden until setShowEdit(true) marks this cell as the selected
            // one.
            editContainer.setVisibility(GONE);
            editContainer.setOrientation(LinearLayout.VERTICAL);
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_IN_PARENT);
            this.addView(editContainer, layoutParams);

            ImageView icon = new ImageView(getContext());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setImageResource(R.drawable.ic_preview_text_edit);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ScreenUtils2.scaleSize(52), ScreenUtils2.scaleSize(52));
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            editContainer.addView(icon, iconParams);

            TextView label = new TextView(getContext());
            label.setText(R.string.preview_text_edit_edit);
            label.setTextColor(0xFFFFFFFF);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            iconParams.gravity = Gravity.CENTER_HORIZONTAL;
            iconParams.topMargin = ScaleUtils.scaleToHeight1280(16);
            editContainer.addView(label, iconParams);
        }

        public void setDraw(int resId)
        {
            this.image.setImageResource(resId);
        }

        public void setShowEdit(boolean isShow)
        {
            if (isShow)
            {
                editContainer.setVisibility(VISIBLE);
                image.setMask(true);
            } else
            {
                editContainer.setVisibility(GONE);
                image.setMask(false);
            }
        }

        public class FilletImageView extends AppCompatImageView
        {
            private Path clipPath = new Path();
            private float width;
            private float height;
            private boolean showMask = false;
            private Paint maskPaint;

            public FilletImageView(Context context)
            {
                super(context);
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setColor(0x99000000);
            }

            @Override
            protected void onDraw(Canvas canvas)
            {
                // Corners are rounded with a 12 px radius only when the view is big enough; before
                // the first layout both sizes are 0, so drawing falls back to no clipping. Each
                // corner is a quadratic curve whose control point is the corner itself. For
                // example, at 140 wide, the top edge runs straight from x 12 to x 128.
                if (width >= 12 && height > 12)
                {
                    this.clipPath.reset();
                    this.clipPath.moveTo(12, 0);
                    this.clipPath.lineTo(this.width - 12, 0.0f);
                    this.clipPath.quadTo(this.width, 0.0f, this.width, 12.0f);
                    this.clipPath.lineTo(this.width, this.height - 12.0f);
                    this.clipPath.quadTo(this.width, this.height, this.width - 12.0f, this.height);
                    this.clipPath.lineTo(12.0f, this.height);
                    this.clipPath.quadTo(0.0f, this.height, 0.0f, this.height - 12.0f);
                    this.clipPath.lineTo(0.0f, 12.0f);
                    this.clipPath.quadTo(0.0f, 0.0f, 12.0f, 0.0f);
                    // The clip is set before super.onDraw so the image itself gets the rounded
                    // shape, and the mask drawn afterwards is clipped to the same shape.
                    canvas.clipPath(this.clipPath);
                }
                super.onDraw(canvas);
                if (this.showMask)
                {
                    // The mask paint is black at alpha 0x99 (153/255, about 60 percent), which
                    // darkens the thumbnail under the edit icon and label.
                    canvas.drawRect(0, 0, width, height, maskPaint);
                }
            }

            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom)
            {
                super.onLayout(changed, left, top, right, bottom);
                // The size is cached after each layout so onDraw can build the clip path without
                // querying the view again.
                this.width = (float) this.getWidth();
                this.height = (float) this.getHeight();
            }

            public void setMask(boolean showMask)
            {
                this.showMask = showMask;
                // Invalidating forces a redraw so the mask appears or disappears at once.
                this.invalidate();
            }
        }
    }

    public class AddTextItemView extends RelativeLayout
    {
        private ImageView icon;
        private RelativeLayout.LayoutParams iconParams;

        public AddTextItemView(Context context)
        {
            super(context);
            this.initViews();
        }

        private void initViews()
        {
            this.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils2.scaleSize(140), ScreenUtils2.scaleSize(140)));
            this.setBackgroundResource(R.drawable.bg_preview_text_select_item);
            // An alpha of 0.05 applies to the whole cell, icon included, which leaves it nearly
            // transparent.
            this.setAlpha(0.05F);

            this.icon = new ImageView(this.getContext());
            this.icon.setImageResource(R.drawable.ic_preview_text_edit_no);
            this.iconParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleToWidth720(48), ScaleUtils.scaleToHeight1280(48));
            this.iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.addView(this.icon, this.iconParams);
        }
    }
}
