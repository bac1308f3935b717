/*
 * A RecyclerView adapter for a list of OpusArticleInfo that the caller owns and passes by
 * reference. OpusHolder builds each row as a vertical LinearLayout holding the name, the cover and
 * the like count. onBindViewHolder sizes the cover from the screen width and the cover's aspect
 * ratio, then loads it with Glide. After closeImgLoader sets its flag and pauses Glide, binds
 * still set the text and height but start no new image loads.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.utils.Utils;

import java.util.List;

/**
 * 作品列表（活动热门、好友作品）：每行是作者昵称、作品封面（id cover_image，gif 由页面控制播放）和点赞数。
 * 列表由页面持有，页面改动后自行通知。pageIn 为所在页面（100 好友页，104 活动页），行的样式两处相同。
 */
public class OpusRecyclerAdapter extends RecyclerView.Adapter<OpusRecyclerAdapter.OpusHolder> {
    private final Context mContext;
    private final List<PageDataInfo.OpusArticleInfo> mInfos;
    /**
     * Set by closeImgLoader and never cleared.
     */
    private boolean mClosed;

    public OpusRecyclerAdapter(Context context, List<PageDataInfo.OpusArticleInfo> infos, int pageIn) {
        mContext = context;
        mInfos = infos;
    }

    @Override
    public OpusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(mContext);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setBackgroundColor(0xffffffff);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows are separated by a bottom margin.
        params.bottomMargin = Utils.getRealPixel(20);
        item.setLayoutParams(params);
        return new OpusHolder(item);
    }

    @Override
    public void onBindViewHolder(OpusHolder holder, int position) {
        PageDataInfo.OpusArticleInfo info = mInfos.get(position);
        // Missing user info shows no name, and missing stats show 0 likes.
        holder.name.setText(info.user_info == null ? null : info.user_info.nickName);
        holder.likes.setText(String.valueOf(info.stats == null ? 0 : info.stats.like_count));
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The cover runs the full screen width, and its height follows the aspect ratio. A
        // 1080-wide screen and an 800x600 cover give 1080*600/800 = 810. A missing or zero size
        // gives a square. Multiplying before dividing keeps integer precision.
        int height = info.cover_img_width > 0 && info.cover_img_height > 0 ? width * info.cover_img_height / info.cover_img_width : width;
        // Changes the cover's existing layout params in place.
        holder.cover.getLayoutParams().height = height;
        if (!mClosed) {
            Glide.with(mContext).load(info.cover_img_url).into(holder.cover);
        }
    }

    @Override
    public int getItemCount() {
        return mInfos == null ? 0 : mInfos.size();
    }

    /**
     * 页面关闭时调用：停止图片加载，之后绑定的行不再加载封面。
     */
    public void closeImgLoader() {
        mClosed = true;
        // Glide pauses the requests of the manager tied to mContext.
        Glide.with(mContext).pauseRequests();
    }

    static class OpusHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView cover;
        final TextView likes;

        OpusHolder(LinearLayout item) {
            super(item);
            int padding = Utils.getRealPixel(28);
            name = new TextView(item.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            name.setTextColor(0xff333333);
            name.setPadding(padding, padding / 2, padding, padding / 2);
            item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cover = new ImageView(item.getContext());
            // The id lets code outside the adapter find the cover view in a row.
            cover.setId(R.id.cover_image);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            likes = new TextView(item.getContext());
            likes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            likes.setTextColor(0xff999999);
            likes.setPadding(padding, padding / 2, padding, padding / 2);
            item.addView(likes, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
