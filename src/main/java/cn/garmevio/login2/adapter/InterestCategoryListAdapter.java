/*
 * Backs a grid of interest categories in which tapping a cell toggles its selection. The list from
 * setCategories is bound cell by cell, and the item count is padded to at least eight, so
 * positions with no entry show a default image and ignore taps. A tap flips the bean's is_select,
 * marks it with doAnim and calls notifyItemChanged, so the next bind animates the change once; the
 * optional CategoryClickListener is then told the position.
 */
package cn.garmevio.login2.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.utils.ImageLoader;

import com.velrivex.common.bean.channel.GetRegCategoryListBean;

import java.util.ArrayList;

public class InterestCategoryListAdapter extends RecyclerView.Adapter<InterestCategoryListAdapter.CategoryViewHolder> {
    
    private Context context;
    private CategoryClickListener clickListener;
    
    /**
     * Assigned by reference in setCategories, and taps change its beans in place, so the caller's
     * list sees the new selection too.
     */
    public ArrayList<GetRegCategoryListBean.CateListBean> categories;
    
    public InterestCategoryListAdapter(Context context) {
        this.context = context;
    }
    public void setClickListener(CategoryClickListener listener) {
        clickListener = listener;
    }
    /**
     * Clears doAnim first, so a later rebind, for example after scrolling, applies the state at
     * once instead of replaying the fade.
     */
    private void animateSelection(final View mask, final View selectIcon, final GetRegCategoryListBean.CateListBean bean) {
        bean.doAnim = false;
        final float oldAlpha = mask.getAlpha();
        final float newAlpha = bean.is_select ? 1.0f : 0.0f;
    
        // The mask fades from its current alpha to fully opaque whether or not the cell is
        // selected; only the drawable set by the caller differs.
        ObjectAnimator maskAnim = ObjectAnimator.ofFloat(mask, "alpha", oldAlpha, 1.0f);
        maskAnim.setDuration(200);
        maskAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        maskAnim.start();

        // The icon fades to 1 when selected and 0 when not, and it stays VISIBLE during the fade
        // because the bind made it visible first.
        ObjectAnimator iconAnim = ObjectAnimator.ofFloat(selectIcon, "alpha", selectIcon.getAlpha(), newAlpha);
        iconAnim.setDuration(200);
        iconAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        iconAnim.start();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Placeholders come from the padded count: with 5 categories, positions 5 to 7 get the
        // default image, hide the overlays and ignore taps, while the image view itself stays
        // visible.
        if (categories == null || categories.size() <= position) {
            holder.mask.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.selectIcon.setVisibility(View.GONE);
            holder.location.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
    
            holder.image.setImageResource(R.drawable.img_default_bg);
        } else {
            // A recycled placeholder holder may arrive with its views hidden and unclickable, so
            // each one is restored here.
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.location.setVisibility(View.VISIBLE);
            holder.mask.setVisibility(View.VISIBLE);
            holder.itemView.setClickable(true);
            
            GetRegCategoryListBean.CateListBean bean = categories.get(position);
    
            ImageLoader.loadImage(holder.image, context, bean.cover_img_url, true);
            // doAnim is set only by a tap; without it the state applies at once, and the
            // unselected branch hides the icon that was just made visible.
            if (bean.doAnim) {
                if (bean.is_select) {
                    holder.mask.setImageResource(R.drawable.interest_mask);
                } else {
                    holder.mask.setImageResource(R.drawable.interest_mask_unchoose);
                }
                animateSelection(holder.mask, holder.selectIcon, bean);
            } else {
                if (bean.is_select) {
                    holder.mask.setImageResource(R.drawable.interest_mask);
                    holder.selectIcon.setAlpha(1.0f);
                    holder.selectIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.mask.setImageResource(R.drawable.interest_mask_unchoose);
                    holder.selectIcon.setVisibility(View.GONE);
                }
            }
            holder.title.setText(bean.title);
            
            // The click handler reads this tag to find the bean, so it is refreshed on each bind
            // as holders move between positions.
            holder.itemView.setTag(position);
        }
    }
    public void setCategories(ArrayList<GetRegCategoryListBean.CateListBean> categories) {
        this.categories = categories;
    }
    @Override
    public int getItemCount() {
        // A null list or 3 categories give 8 items, while 12 categories give 12.
        return categories != null && categories.size() > 8 ? categories.size() : 8;
    }
    
    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.interest_category_item, null);
        return new CategoryViewHolder(view);
    }
    
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        
        private ImageView image;
        private ImageView mask;
        private ImageView selectIcon;
        private TextView title;
        private ImageView location;
        
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.interest_item_image);
            mask = itemView.findViewById(R.id.interest_item_mask);
            selectIcon = itemView.findViewById(R.id.interest_item_select);
            title = itemView.findViewById(R.id.interest_item_title);
            location = itemView.findViewById(R.id.interest_item_location);
            
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Placeholders are unclickable, so a tap comes from a bound cell whose tag
                    // indexes into categories; the bean changes before notifyItemChanged so the
                    // rebind sees it.
                    int position = (int) v.getTag();
                    GetRegCategoryListBean.CateListBean bean = categories.get(position);
                    bean.is_select = !bean.is_select;
                    bean.doAnim = true;
                    notifyItemChanged(position);
                    if (clickListener != null) {
                        clickListener.onCategorySelected(position);
                    }
                }
            });
        }
    }
    
    public interface CategoryClickListener {
        void onCategorySelected(int position);
    }
}
