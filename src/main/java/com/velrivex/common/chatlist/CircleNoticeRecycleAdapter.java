/*
 * Binds circle notice entries to rows of the circle_notice_item layout: it shortens user names,
 * quotes short reply text or shows an image marker, and fetches avatar and content images through
 * one ListViewImgLoader. The infos list is public and is changed by the hosting page, which then
 * calls notifyDataSetChanged. Each holder keeps the entry it last showed in tagInfo; its single
 * click handler passes that entry to the one registered OnclickCircleNoticeItemListner, chosen by
 * which view was tapped. pauseLoader, resumeLoader and closeLoader pass the host's lifecycle on to
 * the image loader.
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

public class CircleNoticeRecycleAdapter extends RecyclerView.Adapter
{

    /**
     * Shared with the host, which clears it and adds to it. getItemCount treats null as an empty
     * list, but onBindViewHolder reads it without checking.
     */
    public List<PageDataInfo.ReplayPageInfo> infos;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set again on every bind: 5 characters for like notices and 6 for all other types.
     */
    private int mMaxUserName;
    private ListViewImgLoader mLoader;

    public CircleNoticeRecycleAdapter(Context context, List<PageDataInfo.ReplayPageInfo> circleNoticeInfos)
    {
        super();
        this.context = context;
        this.infos = circleNoticeInfos;
        // One loader serves every row; the cache size (1024 * 1024) and visible count (12) are
        // passed to it unchanged.
        mLoader = new ListViewImgLoader();
        mLoader.setMemoryCacheSize(1024 * 1024);
        mLoader.setVisibleItemCount(12);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The cast requires the layout's root to be a LinearLayout; any other root throws
        // ClassCastException here.
        LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.circle_notice_item, parent, false);
        return new CircleNoteItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        CircleNoteItemHolder viewHolder = (CircleNoteItemHolder) holder;
        viewHolder.position = position;
        setData(viewHolder, infos.get(position));
    }

    @Override
    public int getItemCount()
    {
        if(infos != null)
        {
            return infos.size();
        }
        return 0;
    }

    private void setData(final CircleNoteItemHolder viewHolder, final PageDataInfo.ReplayPageInfo info)
    {
        // Binding the same entry object again does nothing, so changes made in place on that
        // object, such as is_read, are not redrawn by a rebind.
        if(info == null || info == viewHolder.tagInfo)
        {
            return;
        }
        viewHolder.tagInfo = info;
        //回复内容
        viewHolder.content_tv.setText("");
        if(info.content_str != null)
        {
            SmileyParser parser = new SmileyParser(context);
            viewHolder.content_tv.setText(parser.replaceEmoji(info.content_str, 30));
        }
        // Like notices hide the regular time bar and show likeAddTime instead.
        if("quan_thread_like".equals(info.type))
        {
            viewHolder.timeLayout.setVisibility(View.GONE);
            viewHolder.likeAddTime.setVisibility(View.VISIBLE);
            mMaxUserName = 5;
        }else
        {
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.likeAddTime.setVisibility(View.GONE);
            mMaxUserName = 6;
        }
        if(info.user_name != null)
        {
            //设置用户信息
            if(info.user_name.length() > mMaxUserName && mMaxUserName != 0)
            {
                String name = "";
                name = info.user_name.substring(0, mMaxUserName) + "...";
                viewHolder.user_name.setText(name);
            }else
            {
                viewHolder.user_name.setText(info.user_name);
            }
        }
        //设置kol标志
        if(info.kol == 0)
        {
            viewHolder.mKol.setVisibility(View.INVISIBLE);
        }else if(info.kol == 1)
        {
            viewHolder.mKol.setVisibility(View.VISIBLE);
        }
        if(info.add_time != null)
        {
            // Both time views get the same text; the type check above has already made only one of
            // them visible.
            viewHolder.add_time.setText(info.add_time);
            viewHolder.likeAddTime.setText(info.add_time);
        }
        if(info.title != null)
        {
            if("quan_thread_like".equals(info.type))
            {
                viewHolder.title.setText(info.title);
            }else
            {
                viewHolder.title.setText(info.title + ":");
            }
        }
        // "0" shows the red spot and any other non-null value hides it; a null value leaves the
        // spot as it was.
        if(info.is_read != null)
        {
            if("0".equals(info.is_read))
            {
                viewHolder.redSpot.setVisibility(View.VISIBLE);
            }else
            {
                viewHolder.redSpot.setVisibility(View.GONE);
            }
        }
        viewHolder.re_content_tv.setText("");
        // Text replies are trimmed and cut to 10 characters after emoji replacement, then wrapped
        // in quotes; for example, "  hello wonderful " becomes “hello wond...”. This branch is the
        // only one that sets the view to VISIBLE.
        if("1".equals(info.comment_type))
        {//comment_type （数字标识：1是文字， 2是图片）
            if(!TextUtils.isEmpty(info.re_content_str))
            {
                viewHolder.re_content_tv.setVisibility(View.VISIBLE);
                SmileyParser parser = new SmileyParser(context);
                String content = parser.replaceEmoji(info.re_content_str, 34).toString();
                if(content.trim().length() > 10)
                {
                    content = content.trim().substring(0, 10) + "...";
                }else
                {
                    content = content.trim();
                }
                String feed = "“" + content + "”";
                viewHolder.re_content_tv.setText(feed);
            }
        }else if("2".equals(info.comment_type))
        {
            String img = "[图片]";
            viewHolder.re_content_tv.setText(img);
        }

        // The old bitmap is cleared before the async load, so a reused row does not show the
        // previous avatar while the new one downloads.
        viewHolder.user_iv.setImageBitmap(null);
        viewHolder.user_iv.setBackgroundResource(R.drawable.notice_user_img_bg);
        if(!TextUtils.isEmpty(info.user_img_url))
        {
            // The loader is keyed by the ImageView's hashCode and the image is requested at
            // Utils.getRealPixel(140).
            mLoader.loadImage(viewHolder.user_iv.hashCode(), info.user_img_url, Utils.getRealPixel(140), new DnImg.OnDnImgListener()
            {

                @Override
                public void onProgress(String url, int progress, int fileSize)
                {
                }

                @Override
                public void onFinish(String url, String savePath, Bitmap bitmap)
                {
                    if(bitmap == null)
                    {
                        return;
                    }
                    // Callbacks for any url other than the one this binding requested are ignored.
                    if(url.equals(info.user_img_url))
                    {
                        viewHolder.user_iv.setImageBitmap(bitmap);
                    }
                }
            });
        }

        viewHolder.content_iv.setImageBitmap(null);
        // An opaque light grey background stays visible until the content image arrives, or stays
        // on if there is no content_url.
        viewHolder.content_iv.setBackgroundColor(0xffededed);
        if(!TextUtils.isEmpty(info.content_url))
        {
            mLoader.loadImage(viewHolder.content_iv.hashCode(), info.content_url, Utils.getRealPixel(200), new DnImg.OnDnImgListener()
            {

                @Override
                public void onProgress(String url, int progress, int fileSize)
                {
                }

                @Override
                public void onFinish(String url, String savePath, Bitmap bitmap)
                {
                    if(bitmap == null)
                    {
                        return;
                    }
                    if(url.equals(info.content_url))
                    {
                        viewHolder.content_iv.setImageBitmap(bitmap);
                    }
                }
            });
        }
    }

    /**
     * Holds the row's views and sends their clicks to the adapter's listener together with the
     * entry last bound.
     */
    class CircleNoteItemHolder extends RecyclerView.ViewHolder
    {
        /**
         * 卡片item条目
         */
        private LinearLayout item;
        /**
         * 头像
         */
        private ImageView user_iv;
        /**
         * kol标志
         */
        private ImageView mKol;
        /**
         * 用户姓名
         */
        private TextView user_name;
        /**
         * 时间
         */
        private TextView add_time;
        /**
         * 标题
         */
        private TextView title;
        /**
         * 少许回复内容 (comment_image 若存在，则“re_content_str”为 空，前端需要根据情况判断)
         */
        private TextView re_content_tv;
        /**
         * 小红点
         */
        private ImageView redSpot;
        /**
         * 整个右面的框
         */
        private LinearLayout replayLayout;
        /**
         * 被回复的帖子图片（comment_type的值为“帖子回复”时，此项为空；comment_image 若存在，则“re_content_str”为 空，前端需要根据情况判断）
         */
        private ImageView content_iv;
        /**
         * 被回复的帖子中的文本内容（comment_type的值为“帖子回复”时，此项必出现，可能为空）
         */
        private TextView content_tv;
        /**
         * 点赞通知时间栏
         */
        private LinearLayout timeLayout;

        private TextView likeAddTime;

        /**
         * The entry last bound to this holder; setData compares against it to skip repeated binds,
         * and clicks pass it to the listener.
         */
        private PageDataInfo.ReplayPageInfo tagInfo;
        /**
         * item位置
         */
        private int position;

        public CircleNoteItemHolder(View convertView)
        {
            super(convertView);

            item = (LinearLayout) convertView.findViewById(R.id.item_layout);
            // mListener is already set here, because Java runs field initializers after super()
            // and before the rest of the constructor body.
            item.setOnClickListener(mListener);
            user_iv = (ImageView) convertView.findViewById(R.id.notice_re_user_iv);
            user_iv.setOnClickListener(mListener);
            mKol = (ImageView) convertView.findViewById(R.id.notice_kol);
            user_name = (TextView) convertView.findViewById(R.id.notice_re_user_name);
            user_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.name_size));
            user_name.getPaint().setFakeBoldText(true);
            add_time = (TextView) convertView.findViewById(R.id.notice_re_add_time);
            add_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.time_size));
            title = (TextView) convertView.findViewById(R.id.notice_re_content_title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.name_size));
            re_content_tv = (TextView) convertView.findViewById(R.id.notice_re_content_str);
            re_content_tv.setLineSpacing(Utils.getRealPixel(10), 1);
            content_iv = (ImageView) convertView.findViewById(R.id.notice_content_iv);
            content_tv = (TextView) convertView.findViewById(R.id.notice_content_str);
            content_tv.setLineSpacing(Utils.getRealPixel(10), 1);
            redSpot = (ImageView) convertView.findViewById(R.id.notice_replay_red_spot);
            replayLayout = (LinearLayout) convertView.findViewById(R.id.notice_iv_layout);
            replayLayout.setOnClickListener(mListener);

            timeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
            timeLayout.setOnClickListener(mListener);

            user_name.setOnClickListener(mListener);

            likeAddTime = (TextView) convertView.findViewById(R.id.like_add_time);
        }

        /**
         * The avatar and the name both go to OnclickIcon, replayLayout goes to OnClickReplay with
         * the red spot, the whole item goes to OnclickNoticeItem and then OnclickSpot, and
         * timeLayout goes to OnclickNoticeItem only. With no listener set, clicks are ignored.
         */
        private View.OnClickListener mListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if(v == user_iv)
                {
                    if(listner != null)
                    {
                        listner.OnclickIcon(tagInfo);
                    }
                }else if(v == replayLayout)
                {
                    if(listner != null)
                    {
                        listner.OnClickReplay(tagInfo, redSpot);
                    }
                }else if(v == item)
                {
                    if(listner != null)
                    {
                        listner.OnclickNoticeItem(tagInfo);
                        listner.OnclickSpot(redSpot);
                    }
                }else if(v == timeLayout)
                {
                    if(listner != null)
                    {
                        listner.OnclickNoticeItem(tagInfo);
                    }
                }else if(v == user_name)
                {
                    if(listner != null)
                    {
                        listner.OnclickIcon(tagInfo);
                    }
                }
            }
        };

    }

    /**
     * A single listener, set by the host through setOnclickNoticeItem; setting it again replaces
     * the earlier one.
     */
    private OnclickCircleNoticeItemListner listner;

    public void setOnclickNoticeItem(OnclickCircleNoticeItemListner listner)
    {
        this.listner = listner;
    }

    public interface OnclickCircleNoticeItemListner
    {

        void OnClickReplay(PageDataInfo.ReplayPageInfo info, View spot);

        void OnclickIcon(PageDataInfo.ReplayPageInfo info);

        void OnclickNoticeItem(PageDataInfo.ReplayPageInfo info);

        void OnclickSpot(View spot);
    }

    /**
     * Each loader method checks for null first, so the host's lifecycle calls are ignored if no
     * loader exists.
     */
    public void pauseLoader()
    {
        if(mLoader != null)
        {
            mLoader.pause();
        }
    }

    public void resumeLoader()
    {
        if(mLoader != null)
        {
            mLoader.resume();
        }
    }

    public void closeLoader()
    {
        if(mLoader != null)
        {
            mLoader.close();
        }
    }
}
