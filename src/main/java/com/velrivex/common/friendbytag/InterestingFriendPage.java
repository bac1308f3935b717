/*
 * Shows a popup page of tags fetched from the server as a horizontally swiped ViewPager, where
 * each page is a grid of up to 12 tags and a row of dots below marks the current page.
 * Construction inflates the root layout and calls initialize. That starts a background thread
 * which requests the tags, works out the page count and the size of the last page, then posts back
 * to the handler's thread to build one grid, image loader and dot per page. Each grid's adapter
 * shows a slice of the shared tag list and loads images through its own page's loader, and tapping
 * a tag's image or name opens another page for that tag. onClose clears isPageLive so a late
 * server reply builds nothing, then closes the loaders and drops the views.
 */
package com.velrivex.common.friendbytag;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.intropage.AutoScrollViewPager;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;
import com.garnefen.circle.TongJi;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestingFriendPage extends BasePage {

    ImageView back;
    LayoutInflater inflater;

    LinearLayout layout_2;
    ProgressDialog dialog;
    /**
     * A Handler created without a Looper binds to the constructing thread's looper, so every
     * Runnable posted from the worker thread runs on that thread; onClose empties its queue.
     */
    Handler handler = new Handler();

    /**
     * NoBottomBar is assigned only in this constructor; the other constructors keep its default of
     * true, which picks the larger 166-pixel tag cell in getView.
     */
    public InterestingFriendPage(Context context) {
        super(context);
        System.out.println("vvvaa-" + Configure.getstrLoginType());
        mContext = context;
        addContentLayout();

        NoBottomBar = Utils.noBottomBar();
        initialize();

    }

    public InterestingFriendPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        addContentLayout();
        initialize();
    }


    public InterestingFriendPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialize();
    }

    /**
     * Inflated with a null root, so the layout's own root params are dropped and replaced by
     * MATCH_PARENT in both directions, making the content fill the page.
     */
    private void addContentLayout() {
        this.inflater = LayoutInflater.from(mContext);
        layout_2 = (LinearLayout) inflater.inflate(R.layout.interesting_friend, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout_2, lp);
    }

    private Context mContext;

    /**
     * Replaced wholesale by the worker thread with the service result; each Myadapter reads a
     * slice of it by absolute index.
     */
    ArrayList<PageDataInfo.HomePageTagData> homePageTagDatas;

    //    在json 的homePageTagDatas数据根据一页12个tag  转化为几页
    int viewPagerNum;
    /**
     * Tag count on the last page, from 1 to maxTagNum; initChildViews uses it to size the last
     * grid.
     */
    int lastTagNum;
    /**
     * Tags per grid page; the page count, lastTagNum and every adapter's slice bounds are derived
     * from it.
     */
    int maxTagNum = 12;

    private void initialize() {
        // Records a use of this page with TongJi, keyed by an integer resource.
        TongJi.add_using_count_id(R.integer.遇见_趣友页);
        homePageTagDatas = new ArrayList<>();

//        加载后台标签
        getTagflow();

        Mylistener mylistener = new Mylistener();
        back = (ImageView) layout_2.findViewById(R.id.back);
        back.setOnClickListener(mylistener);

        // Cancelable, so the back key can close it; the posted build step dismisses it once the
        // pager is ready.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在努力加载...");
        dialog.setCancelable(true);
    }

    /**
     * Holds one dot per page; dots index i belongs to page i, which onPageSelected relies on.
     */
    private LinearLayout dotgroup;
    private ArrayList<View> dots;
    /**
     * 添加底部指示点
     */
    protected void addDotToGroup() {
        // Builds one 12x12 dot per page with an 8-pixel gap before every dot but the first; dot 0
        // starts checked to match the pager's first page.
        for (int i = 0; i < viewPagerNum; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    Utils.getRealPixel2(12),
                    Utils.getRealPixel2(12));
            if (i > 0) {
                layoutParams.leftMargin = Utils.getRealPixel2(8);
            }
            View view = new View(mContext);
            if(i == 0){
                view.setBackgroundDrawable(getResources().getDrawable( R.drawable.check));
            }else {
                view.setBackgroundDrawable(getResources().getDrawable( R.drawable.uncheck));
            }
            // The single dot is still added so dots.get(0) stays valid in onPageSelected; only its
            // drawable is cleared.
            if(viewPagerNum == 1){//只有一页的时候不显示
                view.setBackgroundDrawable(null);
            }
            dotgroup.addView(view, layoutParams);
            dots.add(view);
        }
    }


    /**
     * The service call runs on a new thread, and all view work is handed back through handler. The
     * request body is just {"level2": false}.
     */
    public void getTagflow() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("level2", false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                homePageTagDatas = ServiceUtils.getHomePageTagsService(jObj);

                // A null or empty result builds no pager and only shows a network toast.
                if (homePageTagDatas != null && homePageTagDatas.size() > 0) {
                    // Example: 30 tags give 30 % 12 = 6, so viewPagerNum = 2 + 1 = 3 and
                    // lastTagNum = 30 - 2 * 12 = 6; 24 tags give 2 pages with lastTagNum = 12.
                    if (homePageTagDatas.size() % maxTagNum == 0) {
                        viewPagerNum = homePageTagDatas.size() / maxTagNum;
                        lastTagNum = maxTagNum;
                    } else {
                        viewPagerNum = homePageTagDatas.size() / maxTagNum + 1;
                        lastTagNum = homePageTagDatas.size() - (viewPagerNum - 1) * maxTagNum;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The reply can arrive after onClose, when mContext is already null;
                            // this check stops the build in that case.
                            if (!isPageLive) {
                                return;
                            }
                            // These arrays, mViewList and dots are all indexed by page number, so
                            // index i across them describes the same page.
                            mFlowLayout = new GridView[viewPagerNum];
                            mLoader = new ListViewImgLoader[viewPagerNum];
                            ll = new RelativeLayout[viewPagerNum];
                            mViewList = new ArrayList<>();
                            dots = new ArrayList<>();
                            for (int i = 0; i < viewPagerNum; i++) {
                                mFlowLayout[i] = new GridView(mContext);
                                mLoader[i] = new ListViewImgLoader();
                                // Each page gets its own loader with a 1 * 1024 * 1024 memory
                                // cache and a visible item count of 20; setimagedata picks the
                                // loader by page index.
                                int memoryCacheSize = 1 * 1024 * 1024;
                                mLoader[i].setMemoryCacheSize(memoryCacheSize);
                                mLoader[i].setVisibleItemCount(20);

                                ll[i] = new RelativeLayout(mContext);
                                ll[i] = (RelativeLayout) inflater.inflate(R.layout.interesting_viewpager, null);

                                mFlowLayout[i] = (GridView) ll[i].findViewById(R.id.mygrid);
                                mViewList.add(ll[i]);
                            }

                            // Pushes the dot row up by a 40-unit scaled bottom margin inside its
                            // RelativeLayout parent.
                            dotgroup = (LinearLayout) layout_2.findViewById(R.id.dotgroup);
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotgroup.getLayoutParams();
                            layoutParams.bottomMargin = Utils.getRealPixel2(40);
                            dotgroup.setLayoutParams(layoutParams);
                            viewPager = (ViewPager) layout_2.findViewById(R.id.myviewpager);
                            viewPager.setAdapter(new ViewPageradapter(mViewList));
                            // The first argument, true, draws pages in reverse order while
                            // ZoomOutPageTransformer scales them during a swipe.
                            viewPager.setPageTransformer(true, new AutoScrollViewPager.ZoomOutPageTransformer());

                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // oldPosition starts at 0, matching the dot that addDotToGroup
                                    // checks first, so exactly one dot is checked after each
                                    // swipe.
                                    dots.get(oldPosition).setBackgroundResource(R.drawable.uncheck);
                                    //根据position把相应的点设为选中
                                    dots.get(position).setBackgroundResource(R.drawable.check);
                                    //保存上一个位置
                                    oldPosition = position;
                                    currentItem = position;
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });

                            // Dots are added after the listener is set and before the grids get
                            // their adapters; the adapters' getView needs mLoader, which the loop
                            // above has already filled.
                            addDotToGroup();
                            initChildViews();
                            dialog.dismiss();
                        }
                    });
                } else {
                    // The live check happens on the worker thread before posting, so no toast is
                    // queued once the page has closed.
                    if (isPageLive) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showToast(mContext, "当前网络不给力，请稍后再试", 0, 0);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Gives grid i the half-open range [12 * i, 12 * i + 12), except a short last page. Example
     * with 30 tags: pages get (0,12,1), (12,24,2) and (24,30,3).
     */
    private void initChildViews(){
            if(lastTagNum == maxTagNum){
                for (int i = 0; i < viewPagerNum; i++) {
                    mFlowLayout[i].setAdapter(new Myadapter(maxTagNum * i, maxTagNum + maxTagNum * i,i+1));
                }
            }else {
                for (int i = 0; i < viewPagerNum; i++) {
                    if (i < viewPagerNum - 1) {
                        mFlowLayout[i].setAdapter(new Myadapter(maxTagNum * i, maxTagNum + maxTagNum * i,i+1));
                    } else {
                        mFlowLayout[i].setAdapter(new Myadapter(maxTagNum * i, maxTagNum * i + lastTagNum,i+1));
                    }
                }
            }

    }

    /**
     * Caches the image and text views of a grid cell so a recycled cell skips findViewById.
     */
    class ViewHolder {
        ImageView imageView;
        TextView textView;
    }

    /**
     * Only the back button uses this listener; it asks the community layout to close this popup.
     */
    class Mylistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {
                CommunityLayout.main.closePopupPage(InterestingFriendPage.this);
            }
        }
    }

    /**
     * Adapts the half-open slice [mStartpos, mEndpos) of homePageTagDatas. mPagenum is the 1-based
     * page number, so mPagenum - 1 selects this page's image loader.
     */
    class Myadapter extends BaseAdapter {

        int mStartpos;
        int mEndpos;
        int mPagenum;
        Myadapter(int startpos, int endpos,int pagenum) {
            mStartpos = startpos;
            mEndpos = endpos;
            mPagenum = pagenum;
        }

        @Override
        public int getCount() {
            // Example: a last page built with (24, 30) reports 6 cells.
            return mEndpos-mStartpos;
        }

        @Override
        public Object getItem(int position) {

            return homePageTagDatas.get(mStartpos + position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position within this page, not the index in the full tag list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View view;
            // A new cell is inflated only when no recycled view is given. The no-bottom-bar layout
            // uses a 166-unit image, the other a 140-unit one, both with the same top margins.
            if (convertView == null) {
                holder = new ViewHolder();

                if (NoBottomBar){
                    LinearLayout imgtext = (LinearLayout) inflater.inflate(R.layout.tag_img_text_combo2_nobottombar, null);
                    holder.imageView = (ImageView) imgtext.findViewById(R.id.tagimg);
                    holder.textView = (TextView) imgtext.findViewById(R.id.tagtxt);
                    view = imgtext;
                    LinearLayout.LayoutParams imageViewlp = new LinearLayout.LayoutParams( Utils.getRealPixel2(166),  Utils.getRealPixel2(166));
                    imageViewlp.topMargin = Utils.getRealPixel2(36);
                    holder.imageView.setLayoutParams(imageViewlp);

                    LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textViewlp.topMargin = Utils.getRealPixel2(18);
                    holder.textView.setLayoutParams(textViewlp);
                }
                else {
                    LinearLayout imgtext = (LinearLayout) inflater.inflate(R.layout.tag_img_text_combo2, null);
                    holder.imageView = (ImageView) imgtext.findViewById(R.id.tagimg);
                    holder.textView = (TextView) imgtext.findViewById(R.id.tagtxt);
                    view = imgtext;
                    LinearLayout.LayoutParams imageViewlp = new LinearLayout.LayoutParams( Utils.getRealPixel2(140),  Utils.getRealPixel2(140));
                    imageViewlp.topMargin = Utils.getRealPixel2(36);
                    holder.imageView.setLayoutParams(imageViewlp);

                    LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textViewlp.topMargin = Utils.getRealPixel2(18);
                    holder.textView.setLayoutParams(textViewlp);
                }

                // The holder rides on the view's tag so the else branch can recover it from a
                // recycled cell.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Position is relative to this page, so mStartpos is added to reach the tag in the
            // full list; both listeners below use the same offset.
            setimagedata(homePageTagDatas.get(mStartpos+position).tag_img, holder.imageView,mPagenum-1);
            holder.textView.setText(homePageTagDatas.get(mStartpos+position).tagName);

//            gridview 单击事件
            holder.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // isclick lets only one image tap through. It is cleared before the animation
                    // starts, so later taps do nothing until onResume sets it back.
                    if (isclick){


                        isclick = false;

                        // Grows the image from 100% to 110% around its center over 70 ms and does
                        // not keep the scaled size afterwards; the tag page opens when the
                        // animation ends.
                        ScaleAnimation scaleAnim= new ScaleAnimation(1.00f, 1.10f, 1.00f, 1.10f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnim.setDuration(70);// 设置动画执行时间
                        // 设置动画完成度保持
                        scaleAnim.setFillAfter(false);
                        // 设置动画变化速率
                        scaleAnim.setInterpolator(new DecelerateInterpolator());
                        v.startAnimation(scaleAnim);

                        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                // The page is loaded by a numeric page id and popped up first,
                                // then given the tag's id and name through setParams.
                                GetOneTagPage page = (GetOneTagPage) PageLoader.loadPage(1280053, mContext);
                                CommunityLayout.main.popupPage(page, true);
                                HashMap<String, String> params = new HashMap<String, String>();

                                params.put("tagid", homePageTagDatas.get(mStartpos + position).tagId);
                                params.put("tagname", homePageTagDatas.get(mStartpos + position).tagName);
                                page.setParams(params);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
            });

            // A tap on the name opens the same tag page at once, with no isclick gate and no
            // animation.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetOneTagPage page = (GetOneTagPage) PageLoader.loadPage(1280053, mContext);
                    CommunityLayout.main.popupPage(page, true);
                    HashMap<String, String> params = new HashMap<String, String>();

                    params.put("tagid", homePageTagDatas.get(mStartpos+position).tagId);
                    params.put("tagname", homePageTagDatas.get(mStartpos+position).tagName);
                    page.setParams(params);
                }

            });

            return view;

        }
    }

    /**
     * Loads a tag image into the cell through the loader of page index; a null URL leaves the view
     * as it is.
     */
    public void setimagedata(final String imgUrl, final ImageView mOpusImage,int index) {
        if (imgUrl != null) {
            // Requests are keyed by the ImageView's hashCode and sized to a scaled width of 100.
            mLoader[index].loadImage(mOpusImage.hashCode(), imgUrl,  Utils.getRealPixel2(100), new DnImg.OnDnImgListener() {


                @Override
                public void onProgress(String url, int so_far, int whole) {

                }

                @Override
                public void onFinish(String url, String file, final Bitmap bmp) {

                    // A recycled cell may have been rebound to another tag before the download
                    // finished; only a bitmap whose URL matches this call's URL is rounded and
                    // shown.
                    if (imgUrl.equals(url)) {
                        Bitmap roundcorner_bitmap = BitmapUtil.toRoundBitmap(bmp);
                        mOpusImage.setImageBitmap(roundcorner_bitmap);
                    }
                    // Sets the pager's light grey background again on every finished load, whether
                    // or not the URL matched.
                    viewPager.setBackgroundColor(0xfff0f0f0);
                }
            });
        }
    }







    @Override
    public boolean onBack() {
        return super.onBack();
    }

    /**
     * Gate for the image-tap animation in Myadapter; reset to true on every onResume.
     */
    boolean isclick =true;
    /**
     * Mirrors the pager's selected page, written in onPageSelected.
     */
    int currentItem;

    boolean NoBottomBar=true;

    @Override
    public void onResume() {
        // Re-enables image taps when the page resumes after the opened tag page.
        isclick =true;
        super.onResume();
    }

    /**
     * Unhooks grid adapters and drops references to per-page views; called from onClose after the
     * loaders are closed.
     */
    void releaseData() {
        dots = null;
        ll = null;
        int size = viewPagerNum;
        for (int i = 0; mFlowLayout != null && i < size; ++i) {
            mFlowLayout[i].setAdapter(null);
        }
        mFlowLayout = null;
        mViewList = null;
        if (viewPager != null) viewPager.removeAllViews();
    }

    /**
     * Read on the worker thread and in the posted build step; cleared first thing in onClose.
     */
    boolean isPageLive = true;

    @Override
    public void onClose() {
        isPageLive = false;
        // If the tag request failed, viewPagerNum is still 0, and this loop and the one in
        // releaseData skip the arrays that were never built. They also skip them while the
        // arrays are not yet built.
        for (int i = 0; mLoader != null && i < viewPagerNum; i++) {
            mLoader[i].close();
        }
        // Drops any queued build or toast Runnable so nothing touches the released views or the
        // null mContext.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        releaseData();
        // Cleared only after releaseData and the loader loop have run.
        mContext = null;
        super.onClose();
    }

//    ViewPager数据填充和适配器
    class ViewPageradapter extends PagerAdapter {
        /**
         * The pager never inflates pages; it shows these prebuilt layouts, one per tag page.
         */
        private ArrayList<RelativeLayout> mViewList;

        public ViewPageradapter(ArrayList<RelativeLayout> list) {
            mViewList = list;
        }

        @Override
        public int getCount() {
            return mViewList == null ? 0 : mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity works because instantiateItem returns the page view itself as its key
            // object.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewList.get(position);
            // The same prebuilt view is added back each time the pager needs the page, so its grid
            // keeps its adapter.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view from the pager without destroying it; instantiateItem adds the
            // same view again later.
            container.removeView(mViewList.get(position));
        }
    }


    /**
     * Per-page arrays, indexed by page number and sized to viewPagerNum in the posted build step.
     */
    private GridView[] mFlowLayout;
    private RelativeLayout[] ll;
    private ArrayList<RelativeLayout> mViewList;
    private ListViewImgLoader[] mLoader;
    ViewPager viewPager;
    /**
     * Index of the currently checked dot; onPageSelected unchecks it before checking the new one.
     */
    int oldPosition=0;
}
