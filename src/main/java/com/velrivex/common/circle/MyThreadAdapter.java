/*
 * Shows a list of thread entries in a list widget, one row per entry with a title, a source line
 * and up to three thumbnails. getView reuses a recycled row when it is a row of this adapter and
 * binds the entry at that position to it. The row sets its text and starts thumbnail downloads
 * through the one ListViewImgLoader the adapter owns. A click on a row goes to the listener set on
 * the adapter, along with the row's current entry. pauseLoader, resumeLoader and closeLoader pass
 * straight through to that shared loader, so the hosting screen controls its lifecycle.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;

import java.util.List;

public class MyThreadAdapter extends BaseAdapter {

    public Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * getCount/getView; it must be non-null.
     */
    public List<CircleInfo.MyThreadInfo> infos;
    private ListViewImgLoader mLoader;

    public MyThreadAdapter(Context context, List<CircleInfo.MyThreadInfo> infos) {
        this.context = context;
        this.infos = infos;
        // Every row shares this one loader, set up with a memory cache size of 1024 * 1024 =
        // 1,048,576 and a visible item count of 8.
        mLoader = new ListViewImgLoader();
        mLoader.setMemoryCacheSize(1024 * 1024);
        mLoader.setVisibleItemCount(8);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any recycled view that is not a MyThreadItem is replaced, so the cast below cannot fail.
        if (convertView == null || !(convertView instanceof MyThreadItem)) {
            convertView = new MyThreadItem(context);
        }
        MyThreadItem item = (MyThreadItem) convertView;
        item.setData(infos.get(position));
        return convertView;
    }

    /**
     * Row view that inflates circle_my_thread into itself and keeps the entry it currently shows
     * in mInfo.
     */
    private class MyThreadItem extends LinearLayout {
        private TextView title;
        private TextView name;
        private ImageView[] imgs;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;
        private CircleInfo.MyThreadInfo mInfo;

        public MyThreadItem(Context context) {
            super(context);
            initView(context);
        }

        public MyThreadItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);

        }

        public MyThreadItem(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The layout is inflated with a null root and then added with explicit MATCH_PARENT
            // params, so the params come from here.
            RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.circle_my_thread, null);
            addView(v, params);
            title = (TextView) v.findViewById(R.id.my_thread_title);
            name = (TextView) v.findViewById(R.id.my_thread_name);
            // These lookups search from this row, so they only find the images after addView has
            // attached the inflated layout.
            imageView1 = (ImageView) findViewById(R.id.my_thread_imageView1);
            imageView2 = (ImageView) findViewById(R.id.my_thread_imageView2);
            imageView3 = (ImageView) findViewById(R.id.my_thread_imageView3);
            // Index i in this array shows the entry's i-th image.
            imgs = new ImageView[]{imageView1, imageView2, imageView3};

            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the row was built still
                    // gets clicks; mInfo is null if no entry has been bound yet.
                    if (listner != null) {
                        listner.OnclicItem(mInfo);
                    }
                }
            });
        }

        private void setData(CircleInfo.MyThreadInfo info) {
            if (info == null) {
                return;
            }
            // Binding the same instance again returns early and does not reload images, so edits
            // made in place to that object's fields do not show until another object is bound.
            if (info == this.mInfo) {
                return;
            }
            if (info != null) {
                this.mInfo = info;
                if (!TextUtils.isEmpty(mInfo.title)) {
                    title.setText(this.mInfo.title);
                } else {
                    title.setText("");
                }
                if (!TextUtils.isEmpty(mInfo.come_from)) {
                    name.setText(this.mInfo.come_from);
                } else {
                    name.setText("");
                }
                // All three images are cleared and hidden first, so a recycled row never keeps the
                // previous entry's thumbnails.
                imageView1.setImageBitmap(null);
                imageView1.setVisibility(GONE);
                imageView2.setImageBitmap(null);
                imageView2.setVisibility(GONE);
                imageView3.setImageBitmap(null);
                imageView3.setVisibility(GONE);
                if (mInfo.myImgInfos != null && mInfo.myImgInfos.size() > 0) {
                    // Shows at most three: with 5 images the first three load; with 2, imageView3
                    // stays hidden.
                    int max = Math.min(3, mInfo.myImgInfos.size());
                    for (int i = 0; i < max; i++) {
                        CircleInfo.CircleImageInfo circleImageInfo = mInfo.myImgInfos.get(i);
                        loadImage(imgs[i], circleImageInfo.url);
                    }
                } else {
                    imageView1.setVisibility(GONE);
                    imageView2.setVisibility(GONE);
                    imageView3.setVisibility(GONE);
                }
            }
        }

        private void loadImage(final ImageView imageView, final String url) {
            // The view becomes visible with a grey placeholder even when the URL is empty, so an
            // image entry always takes up a slot.
            imageView.setBackgroundColor(0xffededed);
            imageView.setImageBitmap(null);
            imageView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(url)) {
                // The request is keyed by the ImageView's hash code and sized by
                // Utils.getRealPixel(150).
                mLoader.loadImage(imageView.hashCode(), url, Utils.getRealPixel(150), new DnImg.OnDnImgListener() {
                    @Override
                    public void onProgress(String imgUrl, int downloadSize, int totalSize) {

                    }

                    @Override
                    public void onFinish(String imgUrl, String savePath, Bitmap bmp) {
                        // A null bitmap or a mismatched URL leaves the grey placeholder in place.
                        if (bmp != null && imgUrl.equals(url)) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        }
    }

    /**
     * When null, row clicks do nothing.
     */
    public OnclickMyThreadItemListner listner;

    public void setOnclickMyThreadItemListner(OnclickMyThreadItemListner listner) {

        this.listner = listner;
    }


    /**
     * The pause, resume and close calls only forward to the shared loader; rows keep calling it
     * through mLoader after any of them.
     */
    public void pauseLoader() {
        if (mLoader != null) {
            mLoader.pause();
        }
    }


    public void resumeLoader() {
        if (mLoader != null) {
            mLoader.resume();
        }
    }

    public void closeLoader() {
        if (mLoader != null) {
            mLoader.close();
        }
    }

    /**
     * Receives the entry bound to the clicked row, or null if that row was never bound.
     */
    public interface OnclickMyThreadItemListner {
        public void OnclicItem(CircleInfo.MyThreadInfo info);
    }
}
