/*
 * Shows a vertical list of video rows, each an item view built in code: a round avatar and author
 * name on top, a looping player sized to the video's aspect ratio, and a footer with duration, an
 * optional tip, and an action button. onCreateViewHolder builds one bare row per holder, and
 * onBindViewHolder fills it from the current item list. Binding also wires the row's button and
 * player controller to the single ItemActionListener, so a host learns of play starts, button taps
 * and playback errors. The autoPlayFirst flag, set by the host before binding, starts the first
 * row once when on Wi-Fi.
 */
package com.elnenor.videologlibs.vlog.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res3.DrawableIds;
import app.res3.StringIds;

import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ScaleTouchListener;
import cn.garmevio.utils.ThrottledScaleTouch;

import com.elnenor.communityplayer.CommunityVideoPlayerView;
import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.elnenor.communityplayer.myinterface.AbstractBaseViewHolder;
import com.elnenor.videologlibs.config.VlogConfigHolder;
import com.elnenor.videologlibs.utils.NetworkUtils;
import com.elnenor.videologlibs.utils.TimeFormatUtils;
import com.elnenor.videologlibs.vlog.bean.VLogVideoItem;
import com.elnenor.videologlibs.vlog.view.vlogplayer.VLogPlayer;
import com.elnenor.videologlibs.vlog.view.vlogplayer.VLogPlayerController;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class VLogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * One-shot switch: onBindViewHolder clears it after the first successful auto-start, so later
     * rebinds of row 0 do not restart playback.
     */
    public boolean autoPlayFirst=false;
    /**
     * The list is held by reference; setItems and updateItems replace it with the caller's list
     * rather than copying it.
     */
    private ArrayList<VLogVideoItem> items = new ArrayList<>();
    /**
     * May stay null; every callback into it is guarded by a null check.
     */
    private ItemActionListener itemListener;


    // 提取字符串中的数字部分为 int；
// 提取失败返回 defaultValue
    private int parseIntOrDefault(String raw, int defaultValue) {
        if (raw == null) return defaultValue;
        // Every non-digit is removed and the remaining digits are joined. For example "12段" gives
        // 12 and "a1b2" gives 12. "abc" leaves an empty string, and a run of digits too large for
        // an int also fails to parse, so both return defaultValue.
        String digits = Pattern.compile("[^0-9]").matcher(raw).replaceAll("").trim();
        try {
            return Integer.parseInt(digits);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    /**
     * Callbacks the host gets from rows: onItemPlay when a row starts playing, onItemClick when
     * the action button is tapped, and onError when the controller reports a failure.
     */
    public interface ItemActionListener {
        void onItemPlay(AbstractBaseViewHolder holder);
        void onItemClick(String template,int itemType);
        void onError();
    }
    /**
     * Exposes a VLogItemView to the shared player code through the AbstractBaseViewHolder
     * contract; itemView must be a VLogItemView or the casts in getCommunityVideoPlayerView and
     * onBindViewHolder fail.
     */
    class VLogItemViewHolder extends AbstractBaseViewHolder {
        VLogItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        @Override
        public CommunityVideoPlayerView getCommunityVideoPlayerView() {
            return ((VLogItemView)itemView).player;
        }

        @Override
        public boolean isVideo() {
            return true;
        }
        @Override
        public ImageView getCoverImageView() {
            // No cover ImageView is supplied; the avatar in the header is not exposed through this
            // holder.
            return null;
        }

        @Override
        public float getVideoHeight() {
            // This is the height of the whole row, header and footer included, not just the player
            // area.
            return itemView.getHeight();
        }

        @Override
        public View getView() {
            return itemView;
        }

    }
    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    /**
     * Row layout stacked vertically: header (110 scaled px), player, footer (110 scaled px), and a
     * 29 px spacer. The public fields let the adapter fill the views directly.
     */
    public static class VLogItemView extends LinearLayout {
        public ImageView cover;
        public VLogPlayer player;
        public ImageView tipIcon;
        public TextView title, durationText, tipText;

        public VLogPlayerController controller;

        public TextView actionButton;

        public VLogItemView(Context context) {
            super(context);
            initChildViews();
        }

        /**
         * Turns "w:h" into w/h; for example "16:9" gives about 1.78. Any input that does not split
         * into exactly two parts gives 1, meaning square. Both parts must parse as floats.
         */
        private float parseRatio(String raw){
            Float left = 1f;
            Float right = 1f;
            String[] spil = raw.split(":");
            if(spil.length == 2){
                left = Float.valueOf(spil[0]);
                right = Float.valueOf(spil[1]);
            }
            return left/right;
        }



        private void initChildViews() {
            setOrientation(LinearLayout.VERTICAL);

            RelativeLayout headerLayout = new RelativeLayout(getContext());
            addView(headerLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils2.scalePx(110)));

            cover = new ImageView(getContext());
            // Clips the avatar to a round outline using half of its shorter side as the radius, so
            // the 70x70 px avatar shows as a circle. This is only applied when clipping is not
            // already enabled.
            if (!cover.getClipToOutline()) {
                cover.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
// 目标矩形：左上角 (0,0) 到右下角 (view.getWidth(), view.getHeight())
                        int left = 0;
                        int top = 0;
                        int right = view.getWidth();
                        int bottom = view.getHeight();

// 取较短边的一半作为圆角半径，裁成圆形
                        float radius = Math.min(view.getWidth(), view.getHeight()) / 2f;

                        outline.setRoundRect(left, top, right, bottom, radius);
                    }
                });
                cover.setClipToOutline(true);

            }
            RelativeLayout.LayoutParams coverParams = new RelativeLayout.LayoutParams(
                    ScreenUtils2.scalePx(70),
                    ScreenUtils2.scalePx(70));
            coverParams.addRule(RelativeLayout.CENTER_VERTICAL);
            coverParams.leftMargin = ScreenUtils2.scalePx(28); // 28px
            headerLayout.addView(cover, coverParams);

            title = new TextView(getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            title.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.leftMargin = ScreenUtils2.scalePx(114); // 28 + 70 + 16 = 114px

            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);

            headerLayout.addView(title, titleParams);
            player = new VLogPlayer(getContext());
            // All rows created from the same Context share this page ID.
            player.setPageID(getContext().hashCode());
            player.setLooping(true);
            // 先按屏幕宽度设为正方形
            LinearLayout.LayoutParams playerParams = new LinearLayout.LayoutParams(
                    ScreenUtils2.screenWidth, // 宽度（像素）
                    ScreenUtils2.screenWidth  // 高度（像素）
            );
            addView(player, playerParams);
            // The controller is created here but attached to the player only in bind.
            controller = new VLogPlayerController(getContext());





            RelativeLayout footerLayout = new RelativeLayout(getContext());
            addView(footerLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils2.scalePx(110)));

            ImageView durationIcon = new ImageView(getContext());
            durationIcon.setAlpha(0.6f);
            RelativeLayout.LayoutParams durationIconParams = new RelativeLayout.LayoutParams(
                    ScreenUtils2.scalePx(21),
                    ScreenUtils2.scalePx(21));
            durationIcon.setImageResource(DrawableIds.ic_vlog_list_time);

            durationIconParams.leftMargin = ScreenUtils2.scalePx(28); // 28px
            durationIconParams.addRule(RelativeLayout.CENTER_VERTICAL); // 设置垂直居中
            footerLayout.addView(durationIcon, durationIconParams);

            durationText = new TextView(getContext());
            RelativeLayout.LayoutParams durationTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            durationTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            durationText.setTextColor(0x66FFFFFF);
            durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            durationTextParams.leftMargin = ScreenUtils2.scalePx(58); // 28 + 21 + 9 = 58px
            footerLayout.addView(durationText, durationTextParams);

            tipIcon = new ImageView(getContext());
            tipIcon.setAlpha(0.6f);
            RelativeLayout.LayoutParams tipIconParams = new RelativeLayout.LayoutParams(
                    ScreenUtils2.scalePx(21),
                    ScreenUtils2.scalePx(21));
            tipIcon.setImageResource(DrawableIds.ic_vlog_list_segments);
            tipIconParams.leftMargin = ScreenUtils2.scalePx(144); // 58 + 21 + 65 = 144px
            tipIconParams.addRule(RelativeLayout.CENTER_VERTICAL); // 设置垂直居中
            footerLayout.addView(tipIcon, tipIconParams);

            tipText = new TextView(getContext());
            RelativeLayout.LayoutParams tipTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tipTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
            tipText.setTextColor(0x66FFFFFF);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            tipTextParams.leftMargin = ScreenUtils2.scalePx(172); // 144 + 21 + 7 = 172px
            footerLayout.addView(tipText, tipTextParams);

            actionButton = new TextView(getContext());
            actionButton.setTextColor(0xffffffff);
            actionButton.setBackgroundResource(DrawableIds.bg_vloglist_bn);
            actionButton.setText(StringIds.vlog_list_same_paragraph);
            actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            actionButton.setPadding(ScreenUtils2.scalePx(17), ScreenUtils2.scalePx(14), ScreenUtils2.scalePx(17), ScreenUtils2.scalePx(14));
            RelativeLayout.LayoutParams actionButtonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            actionButtonParams.rightMargin = ScreenUtils2.scalePx(29);
            actionButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            actionButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            footerLayout.addView(actionButton, actionButtonParams);

            View spacer = new View(getContext());
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils2.scalePx(29));
            addView(spacer, spacerParams);
        }
        /**
         * Resizes the player for the item's aspect ratio, then gives it the video URL, the cover
         * URL and a cache setting before attaching the controller. The row's LayoutParams are
         * reused, so the size set for one item stays until the next bind.
         */
        public void bind(VLogVideoItem videoItem) {
            LayoutParams layoutParams= (LayoutParams) player.getLayoutParams();
            float x;
            float y;
            float radio =parseRatio(videoItem.getVideoScale());
            // Videos narrower than 3:4 are fitted to a box of screen width by 4/3 height. With a
            // 1080 px screen and a 9:16 video, the height is 1440 and the width 810. Otherwise the
            // player fills the screen width: a 16:9 video gives 1080x607.
            if(radio<0.75f){
                y=ScreenUtils2.screenWidth/3.0f*4.0f;
                x=(y*radio);
            }else{
                x=ScreenUtils2.screenWidth;
                y=(x/radio);
            }
            layoutParams.width=(int)x;
            layoutParams.height=(int)y;
            layoutParams.gravity= Gravity.CENTER_HORIZONTAL;

            player.setLayoutParams(layoutParams);
            VideoPlayInfo info = new VideoPlayInfo(videoItem.getVideoUrl(),
                    videoItem.getCoverUrl(), //视频封面
                    0,
                    0
            );


            player.setVideoPlayInfo(info);
            player.setPlayingCache(true, VlogConfigHolder.getVideoPath(), 20, 200L);

            player.setController(controller);
        }

        public void setBnTvVisibility(int visibility){
            actionButton.setVisibility(visibility);
        }
        @SuppressLint("ClickableViewAccessibility")
        public void setOnBnClick(ScaleTouchListener clickTouchListener){
            actionButton.setOnTouchListener(clickTouchListener);
        }
        /**
         * An empty tip hides only the icon; the text is still set, to empty.
         */
        public void setTip(String s){
            tipText.setText(s);
            tipIcon.setVisibility(s.equals("")?GONE:VISIBLE);
        }
    }
    /**
     * Full refresh; use it when the list is replaced or reordered.
     */
    public void setItems(ArrayList<VLogVideoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    /**
     * Only the given range is rebound, so the new list must match the old one outside that range.
     */
    public void updateItems(ArrayList<VLogVideoItem> items, int positionStart, int itemCount) {
        this.items = items;
        notifyItemRangeChanged(positionStart, itemCount);
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VLogItemView vLogItemView = (VLogItemView) holder.itemView;
        vLogItemView.title.setText(items.get(position).getAuthor());
        vLogItemView.setTip(items.get(position).getTips());
        vLogItemView.durationText.setText(TimeFormatUtils.formatClock(items.get(position).getVideoTime()*1000));
        Glide.with(holder.itemView.getContext()).load(items.get(position).getAvatar()).into( vLogItemView.cover);
        vLogItemView.bind(items.get(position));
        // The click handler looks up items.get(position) when the tap happens, not when the row is
        // bound.
        vLogItemView.setOnBnClick(new ThrottledScaleTouch() {
            @Override
            public  void onClick(View pView){
                if(itemListener!=null){
                    // The second argument is the number taken from the tips text, with 7 when the
                    // tips contain no digits.
                    itemListener.onItemClick(items.get(position).getTemplate(),parseIntOrDefault(items.get(position).getTips(), 7));
                }
            }

        });
        // The action button is shown only for items whose template is not empty.
        vLogItemView.setBnTvVisibility(items.get(position).getTemplate().equals("")?View.GONE:View.VISIBLE);
        vLogItemView.controller.setVLogControlListen(new VLogPlayerController.VLogControlListener() {
            @Override
            public void onError() {
                if(itemListener!=null){
                    itemListener.onError();
                }

            }

            @Override
            public void onStart() {
                    if(itemListener!=null){
                        itemListener.onItemPlay((AbstractBaseViewHolder) holder);
                    }
            }


        });
        // Auto-start needs all three conditions. If row 0 is bound while off Wi-Fi, the flag stays
        // true, and a later bind of row 0 on Wi-Fi can still auto-start it.
        if (autoPlayFirst&&position==0&&NetworkUtils.isWifiConnected(holder.itemView.getContext())) {
            vLogItemView.player.start(true);
            // Sets the controller's state to match a player that was started here directly rather
            // than through the controller.
            vLogItemView.controller.setControlStatus(1);
            if(itemListener!=null){
                // Reports the auto-start just as a controller start would, so the host can track
                // this holder as the playing one.
                itemListener.onItemPlay((AbstractBaseViewHolder) holder);
            }
            autoPlayFirst = false;
        }

    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored.
        VLogItemView videoItemView = new VLogItemView(parent.getContext());

        // 创建并设置LayoutParams以确保ItemView的宽度合适
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        videoItemView.setLayoutParams(layoutParams);

        VLogItemViewHolder vLogItemView = new VLogItemViewHolder(videoItemView);

        return vLogItemView;

    }

}
