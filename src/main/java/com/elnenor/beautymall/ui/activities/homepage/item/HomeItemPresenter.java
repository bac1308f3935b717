/*
 * Binds a BannerItem to a 180 dp tall AutoShowView, passing the banners, floor and click listener
 * on each bind and then starting the rotation. Every view started here is kept in a list so that
 * release() can stop them all in one call. After release the list is empty, and later binds add
 * views to it again.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.ui.activities.homepage.AutoShowView;
import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;
import com.elnenor.beautymall.views.multitype.ItemViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图楼层：一个自动轮播的 AutoShowView，点击交给 OnItemClickListener；release 停掉所有轮播
 */
public class HomeItemPresenter extends ItemViewBinder<BannerItem, HomeItemPresenter.ViewHolder> {

    private final OnItemClickListener listener;
    private final List<AutoShowView> banners = new ArrayList<>();

    public HomeItemPresenter(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        AutoShowView banner = new AutoShowView(parent.getContext());
        banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Cells.dp(parent.getContext(), 180)));
        return new ViewHolder(banner);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull BannerItem item) {
        holder.banner.setBannerBeanList(item.banners, item.floor);
        holder.banner.setLocationPosition(listener);
        holder.banner.start();
        // A reused holder brings back the same AutoShowView, so contains() keeps each view in the
        // list only once; the check is linear in the list size.
        if (!banners.contains(holder.banner)) {
            banners.add(holder.banner);
        }
    }

    /** 停掉所有开始过的轮播 */
    public void release() {
        for (AutoShowView banner : banners) {
            banner.stop();
        }
        // Clearing drops the references, so a second release does not stop views that were already
        // stopped.
        banners.clear();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final AutoShowView banner;

        ViewHolder(AutoShowView banner) {
            super(banner);
            this.banner = banner;
        }
    }
}
