/*
 * RecyclerView adapter that shows a list of articles, each bound into a VidCustomItem view,
 * followed by one load-more footer at the last position. The rows live in mDatas. addMoreData
 * appends only the items not already present and reports the inserted range, while refreshData
 * replaces the whole list and redraws. Once onCreateViewHolder builds the footer holder it is kept
 * in a field, and showLoadingView, hideLoadingView, setLoadResult and clear act on it. Until then
 * they do nothing and isShowLoading returns false. setRecyclerView has to come before views are
 * created, because each item view receives the recycler when it is inflated.
 */
package com.velrivex.common.vidstream.video.videolist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.AnimResources;
import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.ViewIds;

import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.vidstream.VidCustomItem;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter {
	private static final String TAG = "VideoListAdapter";
	private Context mContext;
	/**
	 * Data rows get the default view type 0 from super.getItemViewType, so this id resource value
	 * is what marks the footer row apart from them.
	 */
	private static final int TYPE_FOOTER = ViewIds.loadmore_recyclerview_footer;

	private List<ArticleDetailInfo> mDatas;
    /**
     * Holds only the most recently created footer holder, and every footer operation goes through
     * it.
     */
    private MyFooterViewHolder myFooterViewHolder;

    /**
     * Used to scroll after appends and handed to each new item view; it stays null until
     * setRecyclerView is called.
     */
    private RecyclerViewEmptySupport mRecycler;
    
    /**
     * Starts from an empty mutable list so that addMoreData and refreshData can modify it in
     * place.
     */
    public VideoListAdapter(Context context) {
        this(context, new ArrayList<ArticleDetailInfo>());
    }
    
    /**
     * The list is stored by reference, so later appends and clears also change the caller's list.
     */
    public VideoListAdapter(Context context, List<ArticleDetailInfo> datas) {
        mContext = context;
        mDatas = datas;
    }

    /**
     * Duplicates are detected with contains, which uses ArticleDetailInfo equality. For example,
     * with 10 rows and 3 incoming items of which 1 is already present, tempSize is 10, the size
     * becomes 12 and notifyItemRangeInserted(10, 2) is sent, which pushes the footer from position
     * 10 to 12.
     */
    public void addMoreData(List<ArticleDetailInfo> moreDatas) {
        int tempSize = mDatas.size();
        for (ArticleDetailInfo data : moreDatas) {
            if(!mDatas.contains(data)) {
                mDatas.add(data);
            }
        }
        // If every incoming item was a duplicate, no insert is reported, but the footer is still
        // hidden below.
        if(tempSize != mDatas.size()) {
            notifyItemRangeInserted(tempSize, mDatas.size() - tempSize);
            // This check has to run before hideLoadingView at the end, because that call clears
            // the loading flag.
            if(isShowLoading() && mRecycler != null) {
                // Posted so the scroll runs later on the view's thread, after this method has
                // returned, and lands on the first new row.
                mRecycler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mRecycler != null) {
                                mRecycler.smoothScrollToPosition(tempSize);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        // The footer is hidden in every case, whether or not anything was added.
        hideLoadingView();
    }
    
    /**
     * Only stops the footer's rotation animation; the list data stays untouched.
     */
    public void clear() {
        if(myFooterViewHolder != null) {
            myFooterViewHolder.clean();
        }
    }
    
    public List<ArticleDetailInfo> getDataList() {
        return mDatas;
    }
    
    /**
     * The count always includes the footer, so a null list still yields 1.
     */
    @Override
    public int getItemCount() {
        if (mDatas != null) {
            return 1 + mDatas.size();//+1的footer
        }
        return 1;
    }
    
    /**
     * The last position is always the footer. For example, 5 items give a count of 6, so position
     * 5 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        
        int viewType = 0;
        if(position + 1 == getItemCount()) {
            viewType = TYPE_FOOTER;
        } else {
            viewType = super.getItemViewType(position);
        }
        return viewType;
    }

    public void hideLoadingView() {
        if(myFooterViewHolder != null) {
            myFooterViewHolder.hideLoadingView();
        }
    }

    public boolean isShowLoading() {
        if(myFooterViewHolder != null) {
            return myFooterViewHolder.isShowLoading();
        }
        return false;
    }
    
    /**
     * The footer has nothing to bind. A data row passes its article and position to the
     * VidCustomItem that is its item view.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position) == TYPE_FOOTER) {
            
        } else if(holder instanceof PagerViewHolder) {
            ((VidCustomItem) holder.itemView).setData(mDatas.get(position), position);
        }
    }
    
    /**
     * Each footer creation replaces myFooterViewHolder, and the footer's constructor starts the
     * loading animation. Item views take whatever mRecycler holds at this moment.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == TYPE_FOOTER) {
            myFooterViewHolder = new MyFooterViewHolder(LayoutInflater.from(mContext).inflate(
                                             LayoutRes.loadmore_vertical_footer, parent, false));
            return myFooterViewHolder;
        }
        View view = LayoutInflater.from(mContext).inflate(LayoutRes.item_custom_video, parent, false);
        if (view instanceof VidCustomItem) {
            ((VidCustomItem) view).setRecyclerView(mRecycler);
        }
        return new PagerViewHolder(view);
    }
    
    /**
     * Clears the list, refills it from datas through CommonUtils.mergeUnique, hides the footer and
     * redraws every row.
     */
    public void refreshData(List<ArticleDetailInfo> datas) {
        mDatas.clear();
        CommonUtils.mergeUnique(mDatas, datas);
        hideLoadingView();
        notifyDataSetChanged();
    }

    /**
     * The footer swaps its spinner for a text. An empty or null text keeps the text shown before.
     */
    public void setLoadResult(String loadText) {
        if(myFooterViewHolder != null) {
            myFooterViewHolder.setLoadResultText(loadText);
        }
    }

    public void setRecyclerView(RecyclerViewEmptySupport recyclerView) {
        mRecycler = recyclerView;
    }
    
    public void showLoadingView() {
        if(myFooterViewHolder != null) {
            myFooterViewHolder.showLoadingView();
        }
    }

    /**
     * Holds the footer views and the loading flag. The flag is true only after showLoadingView or
     * setShowLoading(true), and it is reset by hideLoadingView and setLoadResultText.
     */
    static final class MyFooterViewHolder extends RecyclerView.ViewHolder {

        ViewGroup mFooter;
        LinearLayout mFooterContainer;
        ProgressBar progressBar;
        TextView loadText;
        ImageView animView; //此处需要保证传进来的loadMoreContainer中的id一致
        Animation animationRotation;

        boolean isShowLoading;

        /**
         * The rotation starts here while isShowLoading stays false, so a new footer animates
         * without reporting that it is loading.
         */
        public MyFooterViewHolder(View view) {
            super(view);
            mFooter = (ViewGroup) view;
            mFooterContainer = (LinearLayout) view.findViewById(ViewIds.loadmore_container);
            animView = (ImageView) view.findViewById(ViewIds.loadmore_progressBar);
            animView.setImageResource(DrawableIds.ic_loading_more);
            loadText = (TextView) view.findViewById(ViewIds.loadmore_text);
            progressBar = (ProgressBar) view.findViewById(ViewIds.loadmore_progress);
            animationRotation = AnimationUtils.loadAnimation(animView.getContext(), AnimResources.anim_loading_more);
            progressBar.setVisibility(View.GONE);
            animView.setVisibility(View.VISIBLE);
            if (animView != null && animationRotation != null) {
                animView.startAnimation(animationRotation);
            }
        }
        public void clean() {
            animView.clearAnimation();
        }

        /**
         * INVISIBLE keeps the container's space in the layout, so the footer row keeps its height
         * while it shows nothing.
         */
        public void hideLoadingView() {
            isShowLoading = false;
            mFooterContainer.setVisibility(View.INVISIBLE);
            animView.clearAnimation();
            progressBar.setVisibility(View.GONE);
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
        }

        public boolean isShowLoading() {
            return isShowLoading;
        }

        /**
         * Shows a result message in place of the loading spinner and marks loading as finished.
         */
        public void setLoadResultText(String text) {
            isShowLoading = false;
            mFooterContainer.setVisibility(View.VISIBLE);
            animView.clearAnimation();
            progressBar.setVisibility(View.GONE);
            animView.clearAnimation();
            animView.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(text)) {
                loadText.setText(text);
            }
            loadText.setVisibility(View.VISIBLE);
        }

        public void setShowLoading(boolean showLoading) {
            isShowLoading = showLoading;
        }

        /**
         * Hides the result text and restarts the rotation on the spinner image.
         */
        public void showLoadingView() {
            isShowLoading = true;
            mFooterContainer.setVisibility(View.VISIBLE);
            loadText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            animView.setVisibility(View.VISIBLE);
            if (animView != null && animationRotation != null) {
                animView.startAnimation(animationRotation);
            }
        }
    }

    /**
     * Plain holder for data rows; all binding is done by the VidCustomItem item view.
     */
    final static class PagerViewHolder extends RecyclerView.ViewHolder {
        public PagerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    
}
