/*
 * Static helpers that look at a RecyclerView's attached children to decide which item should run a
 * guide effect. findVisibleHolder picks one recommend-user holder out of one to three visible
 * children, starts its auto play and returns it. findArticleHolder returns the first article
 * holder whose position falls inside a window near the top. updateTouchGuide turns the touch guide
 * on or off for image-type article holders; the key article_item_touch_guide is checked and
 * recorded through UserPrefs. Each helper takes the visible count from the caller and uses it to
 * index attached children from 0.
 */
package com.velrivex.common.meetpage.guide;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.meetpage.holder.OpusArticleHolder;
import com.velrivex.common.meetpage.holder.OpusRecommendUserHolder;
import com.velrivex.utils.CommonUtils;
import com.garnefen.circle.UserPrefs;

public class GuideHelper {

    /**
     * Half the view's laid-out width; this is 0 until the view has been measured and laid out.
     */
    private static float getHalfWidth(View view) {
        return view.getWidth() * 0.5f;
    }

    /**
     * Returns null when parent is null, when count is not 1, 2 or 3, or when the chosen child's
     * holder is not of the expected type. startAutoPlay is called only on the holder that is
     * returned.
     */
    public static RecyclerView.ViewHolder findVisibleHolder(RecyclerView parent, int count) {
        if (parent == null) {
            return null;
        }
        if (count == 1) {
            View child = parent.getChildAt(0);
            if (child == null) {
                return null;
            }
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder) {
                ((OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder) holder).startAutoPlay();
                return holder;
            }
        } else if (count == 2) {
            // With two children, both holders must be GuideHolder before either one is considered.
            View leftChild = parent.getChildAt(0);
            View rightChild = parent.getChildAt(1);

            final RecyclerView.ViewHolder leftHolder = parent.getChildViewHolder(leftChild);
            final RecyclerView.ViewHolder rightHolder = parent.getChildViewHolder(rightChild);

            if (leftHolder instanceof GuideHolder && rightHolder instanceof GuideHolder) {
                OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder leftViewHolder = (OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder) leftHolder;
                OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder rightViewHolder = (OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder) rightHolder;
                Rect leftRect = new Rect();
                Rect rightRect = new Rect();
                // getLocalVisibleRect fills each rect with the unclipped part of the item in the
                // item's own coordinates, so a left value above 0 means the left edge is scrolled
                // off.
                leftViewHolder.itemView.getLocalVisibleRect(leftRect);
                rightViewHolder.itemView.getLocalVisibleRect(rightRect);
                float leftHalfWidth = getHalfWidth(leftViewHolder.itemView);
                float rightHalfWidth = getHalfWidth(rightViewHolder.itemView);
                // The left item is chosen unless its local visible rect starts right of 0 (it is
                // clipped on the left) and no more than half its width shows. For example, with a
                // 300 wide item (half is 150), a visible width of 120 picks the right item and a
                // width of 200 keeps the left one.
                if (leftRect.left > 0 && !(leftRect.width() > leftHalfWidth)) {
                    //显示右边holder的导流
                    rightViewHolder.startAutoPlay();
                    return rightViewHolder;
                }
                leftViewHolder.startAutoPlay();
                return leftViewHolder;
            }
        } else if (count == 3) {
            // With three visible children, the middle one (index 1) is taken without measuring its
            // visibility.
            View middle = parent.getChildAt(1);
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(middle);
            if (holder instanceof GuideHolder) {
                OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder viewHolder = (OpusRecommendUserHolder.OpusRecommendAdapter.MyViewHolder) holder;
                viewHolder.startAutoPlay();
                return viewHolder;
            }
        }
        return null;
    }

    /**
     * Returns the article holder to act on, or null; a count of 0 or less also gives null.
     */
    public static OpusArticleHolder findArticleHolder(RecyclerView parent, int count) {
        if (parent == null) {
            return null;
        }

        if (count == 1) {
            View child = parent.getChildAt(0);
            if (child == null) {
                return null;
            }
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof OpusArticleHolder) {
                return (OpusArticleHolder) holder;
            }
        } else if (count > 1) {
            // Children are scanned in layout order and the first match is returned, so an earlier
            // qualifying item wins over a later one.
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                if (child != null) {
                    final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                    if (holder instanceof OpusArticleHolder) {
                        // Matches when the top lies strictly between -scaleByScreenWidth(450) and
                        // a raw, unscaled 400, or when the bottom lies below
                        // scaleByScreenWidth(600). Suppose the scaled values came out as 450 and
                        // 600: an item at top -100 matches, one at top 700 with bottom 1500
                        // matches by its bottom, and one at top -600 with bottom 300 does not.
                        OpusArticleHolder viewHolder = (OpusArticleHolder) holder;
                        //根据布局条目的top值和bottom值判断
                        if ((viewHolder.getView().getTop() > -CommonUtils.scaleByScreenWidth(450) && viewHolder.getView().getTop() < 400) || viewHolder.getView().getBottom() > CommonUtils.scaleByScreenWidth(600)) {
                            return viewHolder;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 根据条目top值，显示文章条目的触摸导流
     *
     * @param visibleCount 显示的条数
     */
    public static void updateTouchGuide(RecyclerView parent, int visibleCount) {
        if (parent == null) {
            return;
        }
        // UserPrefs reads and writes the guide status with the application context, not the
        // activity's.
        Context context = parent.getContext().getApplicationContext();
        // A single visible item gets no position check and is never hidden here. Its guide shows
        // only if it is image type and isGuideShown returns true for the key.
        if (visibleCount == 1) {
            View child = parent.getChildAt(0);
            if (child == null) {
                return;
            }
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            if (holder instanceof OpusArticleHolder) {
                OpusArticleHolder viewHolder = (OpusArticleHolder) holder;
                // The status is recorded with addGuideStatus right before the guide is shown, in
                // the same step that passed the check.
                if (viewHolder.isImageType() && UserPrefs.isGuideShown(context, "article_item_touch_guide")) {
                    UserPrefs.addGuideStatus(context, "article_item_touch_guide");
                    viewHolder.showTouchGuide(true);
                }
            }
        } else if (visibleCount > 1) {
            // With several items, each image-type article holder is either shown or explicitly
            // hidden. It is shown when its top lies strictly between 0 and 500 and the
            // isGuideShown check passes. Otherwise it is hidden, so a guide shown earlier turns
            // off once its item leaves that band or the check fails.
            for (int i = 0; i < visibleCount; i++) {
                View child = parent.getChildAt(i);
                if (child != null) {
                    final RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                    if (holder instanceof OpusArticleHolder) {
                        OpusArticleHolder viewHolder = (OpusArticleHolder) holder;
                        if (viewHolder.isImageType()) {
                            // Once addGuideStatus runs for one holder, later holders in the same
                            // pass get whatever isGuideShown returns for the key at that point.
                            if (viewHolder.getView().getTop() > 0 && viewHolder.getView().getTop() < 500 && UserPrefs.isGuideShown(context, "article_item_touch_guide")) {
                                UserPrefs.addGuideStatus(context, "article_item_touch_guide");
                                viewHolder.showTouchGuide(true);
                            } else {
                                viewHolder.showTouchGuide(false);
                            }
                        }
                    }
                }
            }
        }
    }
}
