/*
 * Binds notice entries to recycled rows, showing text with emoji, shortened user names, an unread
 * spot, a quoted preview of the original content and two images fetched by a ListViewImgLoader.
 * Each holder remembers the last info bound to it in tagInfo. Binding the same object again is
 * skipped, and the avatar is not reloaded when its URL is unchanged. Clicks on a holder's child
 * views go to one OnclickShowListner, which receives tagInfo. The owning page must forward pause,
 * resume and close to the loader.
 */
package com.velrivex.common.chatlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.emoji.SmileyParser;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;

import java.util.List;

public class ShowNoticeRecycleViewAdapter extends RecyclerView.Adapter {

    /**
     * Shared with ShowNotice, which clears it and appends to it directly. getItemCount returns its
     * size, or zero when it is null.
     */
    public List<PageDataInfo.ReplayPageInfo> infos;
    private Context context;
    private LayoutInflater inflater;
    private ListViewImgLoader mLoader;
    private OnclickShowListner listner;
    /**
     * Set on every bind: 5 characters for show_like rows and 6 for other rows before the name is
     * cut.
     */
    private int mMaxUserName;
    public ShowNoticeRecycleViewAdapter(Context context, List<PageDataInfo.ReplayPageInfo> infos) {
        this.context = context;
        this.infos = infos;
        this.mLoader = new ListViewImgLoader();
        this.mLoader.setMemoryCacheSize(1048576);
        this.mLoader.setVisibleItemCount(12);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.show_notice_item, parent, false);
        return new ShowNoticeHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Assumes position is inside infos; the list is changed only together with
        // notifyDataSetChanged.
        PageDataInfo.ReplayPageInfo info = infos.get(position);
        ShowNoticeHolder viewholder = (ShowNoticeHolder) holder;
        viewholder.position = position;
        setData(viewholder, info);
    }

    @Override
    public int getItemCount() {
        if (infos != null){
            return infos.size();
        }
        return 0;
    }

    private void setData(final ShowNoticeHolder viewHolder, final PageDataInfo.ReplayPageInfo info){
        // Returns early when this exact object was the last one bound to the holder. Field changes
        // on that object are then not redrawn by rebinding it.
        if (info == null || info == viewHolder.tagInfo) {
            return;
        }
        // Cleared first because holders are recycled; a null content_str leaves the text empty.
        viewHolder.content_tv.setText("");
        if(info.content_str != null){
            final SmileyParser parser = new SmileyParser(context);
            viewHolder.content_tv.setText(parser.replaceEmoji(info.content_str, 30));
        }
        // show_like rows show the time in likeAddTime instead of timeLayout and drop the colon
        // after the title.
        if("show_like".equals(info.type)){
            viewHolder.timeLayout.setVisibility(View.GONE);
            viewHolder.likeAddTime.setVisibility(View.VISIBLE);
            mMaxUserName = 5;
        }else{
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.likeAddTime.setVisibility(View.GONE);
            mMaxUserName = 6;
        }

        if(info.user_name != null){
            // Example: "abcdefgh" on a non-like row becomes "abcdef...", and on a show_like row it
            // becomes "abcde...".
            if(info.user_name.length() > mMaxUserName && mMaxUserName != 0){
                final String s = info.user_name.substring(0,mMaxUserName)+"...";
                viewHolder.user_name.setText(s);
            }else{
                viewHolder.user_name.setText(info.user_name);
            }
        }
        if(info.add_time != null){
            viewHolder.add_time.setText(info.add_time);
            viewHolder.likeAddTime.setText(info.add_time);
        }
        if(info.title != null){
            if("show_like".equals(info.type)){
                viewHolder.title.setText(info.title);
            }else{
                viewHolder.title.setText(info.title + ":");
            }
        }
        // A kol value other than 0 or 1 leaves the badge as the previous bind set it.
        if(info.kol == 0){
            viewHolder.mKol.setVisibility(View.INVISIBLE);
        }else if(info.kol == 1){
            viewHolder.mKol.setVisibility(View.VISIBLE);
        }
        // A null is_read leaves the spot as the previous bind set it.
        if(info.is_read != null){
            if("0".equals(info.is_read)){
                viewHolder.redSpot.setVisibility(View.VISIBLE);

            }else{
                viewHolder.redSpot.setVisibility(View.GONE);
            }
        }
        // Resets the preview text and hides its image, which no other step in setData shows again.
        viewHolder.re_content_tv.setText("");
        viewHolder.re_content_iv.setImageBitmap(null);
        viewHolder.re_content_iv.setVisibility(View.GONE);
        // Comment type "1" shows the parsed text trimmed and cut to 10 characters inside quotes.
        // For example, " hello world today " becomes "hello worl...". Type "2" shows a fixed
        // placeholder. Other types leave the preview empty.
        if("1".equals(info.comment_type)){
            if(!TextUtils.isEmpty(info.re_content_str)){
                viewHolder.re_content_tv.setVisibility(View.VISIBLE);
                final SmileyParser parser1 = new SmileyParser(context);
                // Converted to a plain String, so any styling in the parser's result is dropped
                // before trimming and cutting.
                String s = parser1.replaceEmoji(info.re_content_str, 34).toString();
                String s2;
                if(s.trim().length() > 10){
                   s2 =s.trim().substring(0, 10)+"...";
                }else{
                    s2 = s.trim();
                }
                String tex = "“" + s2 + "”";
                viewHolder.re_content_tv.setText(tex);
            }
        }else if("2".equals(info.comment_type)){
            viewHolder.re_content_tv.setText("[符号表情]");
        }
        //加载用户头像
        if (viewHolder.tagInfo == null || TextUtils.isEmpty(viewHolder.tagInfo.user_img_url)) {
            loadUserIcon(viewHolder.user_iv, info.user_img_url);
        } else {
            if (!TextUtils.equals(info.user_img_url, viewHolder.tagInfo.user_img_url)) {
                loadUserIcon(viewHolder.user_iv, info.user_img_url);
            }
        }
        //预先设置图片背景颜色
        viewHolder.content_iv.setImageBitmap(null);
        // A grey placeholder stays visible until the content image arrives, or for good if
        // content_url is empty.
        viewHolder.content_iv.setBackgroundColor(0xffededed);
        if (!TextUtils.isEmpty(info.content_url)) {
            // Keyed by the view's hashCode at a 200-pixel target size. The callback ignores null
            // bitmaps and any URL other than this info's content_url.
            mLoader.loadImage(viewHolder.content_iv.hashCode(), info.content_url, Utils.getRealPixel(200), new DnImg.OnDnImgListener() {
                @Override
                public void onProgress(String url, int nowSize, int totalSize) {

                }

                @Override
                public void onFinish(String url, String filePath, Bitmap bmp) {
                    if (bmp == null) {
                        return;
                    }
                    if (url.equals(info.content_url)) {
                        viewHolder.content_iv.setImageBitmap(bmp);
                    }
                }
            });
        }
        // The icon starts hidden in the holder; an isVideo value other than 0 or 1 leaves it as it
        // was.
        if(info.isVideo == 1){
            viewHolder.videoIcon.setVisibility(View.VISIBLE);
        }else if(info.isVideo == 0){
            viewHolder.videoIcon.setVisibility(View.GONE);
        }

        // Recorded last, so the early-return check and the click handlers see the info now on
        // screen.
        viewHolder.tagInfo = info;
    }

    /**
     * Finds the row's child views and sets text sizes and line spacing. It attaches one shared
     * click listener to five of the views.
     */
    class ShowNoticeHolder extends RecyclerView.ViewHolder{

        private LinearLayout timeLayout;
        private ImageView user_iv;
        private TextView user_name,add_time, title, content_tv,re_content_tv;
        private ImageView content_iv,re_content_iv,redSpot,mKol,videoIcon;
        private LinearLayout item,replayLayout;
        private int position;
        private TextView likeAddTime;
        public ShowNoticeHolder(View itemView) {
            super(itemView);
            item = (LinearLayout) itemView.findViewById(R.id.item_layout);
            // mListener is set by its field initializer, which runs after super(itemView) and
            // before this body, so it is not null here.
            item.setOnClickListener(mListener);

            user_iv = (ImageView) itemView.findViewById(R.id.notice_re_user_iv);
            user_iv.setOnClickListener(mListener);
            mKol = (ImageView) itemView.findViewById(R.id.notice_kol);

            user_name = (TextView) itemView.findViewById(R.id.notice_re_user_name);
            user_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.name_size));
            user_name.getPaint().setFakeBoldText(true);

            add_time = (TextView) itemView.findViewById(R.id.notice_re_add_time);
            add_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.time_size));

            title = (TextView) itemView.findViewById(R.id.notice_re_content_title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.name_size));

            re_content_tv = (TextView) itemView.findViewById(R.id.notice_re_content_str);
            re_content_tv.setLineSpacing(Utils.getRealPixel(10),1.0f);
            re_content_iv = (ImageView) itemView.findViewById(R.id.show_re_content_img);

            content_iv = (ImageView) itemView.findViewById(R.id.notice_content_iv);
            content_tv = (TextView) itemView.findViewById(R.id.notice_content_str);
            content_tv.setLineSpacing(Utils.getRealPixel(10),1.0f);

            redSpot = (ImageView) itemView.findViewById(R.id.notice_replay_red_spot);
            replayLayout = (LinearLayout) itemView.findViewById(R.id.notice_iv_layout);
            replayLayout.setOnClickListener(mListener);

            timeLayout = (LinearLayout) itemView.findViewById(R.id.time_layout);
            timeLayout.setOnClickListener(mListener);

            user_name.setOnClickListener(mListener);
            videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);
            videoIcon.setVisibility(View.GONE);

            likeAddTime = (TextView) itemView.findViewById(R.id.like_add_time);
        }

        /**
         * Null until the first bind, so a click before then passes null to the listener.
         */
        private PageDataInfo.ReplayPageInfo tagInfo;

        /**
         * The avatar and the name both call OnclickIcon. The replay area passes the red spot view
         * with the info. A click on the whole row also asks for the spot to be hidden, while
         * timeLayout opens the item without that step. Clicks are ignored while no listener is
         * set.
         */
        private View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view == user_iv){
                    if(listner != null){
                        listner.OnclickIcon(tagInfo);
                    }
                }else if(view == replayLayout){
                   if(listner != null){
                       listner.OnClickReplay(tagInfo,redSpot);
                   }
                }else if(view == item){
                    if(listner != null){
                        listner.OnclickSNoticeItem(tagInfo);
                        listner.OnclickSpot(redSpot);
                    }
                }else if (view == user_name){
                   if(listner != null){
                       listner.OnclickIcon(tagInfo);
                   }
                }else if (view == timeLayout){
                    if(listner != null){
                        listner.OnclickSNoticeItem(tagInfo);
                    }
                }
            }
        };
    }

    /**
     * Clears the old bitmap and shows a placeholder background first. The loaded bitmap is applied
     * only if its URL matches the one requested here, at a 140-pixel target size.
     */
    private void loadUserIcon(final ImageView uIcon, final String imgUrl) {
        uIcon.setImageBitmap(null);
        uIcon.setBackgroundResource(R.drawable.notice_user_img_bg);
        if (!TextUtils.isEmpty(imgUrl)) {
            mLoader.loadImage(uIcon.hashCode(), imgUrl, Utils.getRealPixel(140), new DnImg.OnDnImgListener() {
                @Override
                public void onProgress(String url, int nowSize, int totalSize) {

                }

                @Override
                public void onFinish(String url, String filePath, Bitmap bmp) {
                    if (bmp == null) {
                        return;
                    }
                    if (url.equals(imgUrl)) {
                        uIcon.setImageBitmap(bmp);
                    }
                }
            });
        }
    }

    /**
     * Implemented by ShowNotice. Any info argument is the holder's tagInfo and may be null.
     */
    public interface OnclickShowListner{
        void OnclickSNoticeItem(PageDataInfo.ReplayPageInfo info);
        void OnclickIcon(PageDataInfo.ReplayPageInfo info);
        void OnClickReplay(PageDataInfo.ReplayPageInfo info,View view);
        void OnclickSpot(View view);
    }

    /**
     * Only one listener is kept; a new one replaces the old.
     */
    public void setOnclickShowNoticeItem(OnclickShowListner listner){
        this.listner = listner;
    }

    /**
     * Called from the owning page's onPause.
     */
    public void pauseLoader(){
        if(mLoader != null){
            mLoader.pause();
        }
    }
    public void resumeLoader(){
        if(mLoader != null){
            mLoader.resume();
        }
    }
    /**
     * Called from the owning page's onClose.
     */
    public void closeLoader(){
        if(mLoader != null){
            mLoader.close();
        }
    }
}
