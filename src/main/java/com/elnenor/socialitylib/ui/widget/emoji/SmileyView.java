/*
 * Shows a paged smiley keyboard made of a ViewPager, a two-dot indicator and a bottom tab bar, all
 * inflated from the view_smiley1 layout. setData builds one page per entry of
 * SmileyInfo.SmileyInfos. Page 0 is an EmojiSmileyPage, and each later page is a
 * SmileyViewPagerItem grid that loadData fills only when it is first selected. Page selection
 * updates the bottom bar and the dots, and bottom-bar clicks move the pager, so that each tab
 * after the first covers two pages. Picks and delete taps from page 0 go to the emoji listener and
 * those from other pages go to the item listener; a tap is dropped while the matching listener is
 * null.
 */
package com.elnenor.socialitylib.ui.widget.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SmileyView extends FrameLayout {
    private int rowCount = 4;
    private int lineCount = 2;
    private int pageSize = rowCount * lineCount;
    private List<EmojiInfo> localSmileyDatas = new ArrayList<>();

    private LayoutInflater mInflater;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    private ViewPagerAdapter mPagerAdapter;
    /**
     * Data last passed to setData. Page selection passes it to loadData, whose hasData flags
     * ensure each page is filled at most once; before setData it is an empty SmileyInfo.
     */
    private SmileyInfo mDatas = new SmileyInfo();
    private SmileyInfo mDataPages = new SmileyInfo();
    /**
     * The adapter holds this same list instance, so pages appended by addPagerItem appear after
     * notifyDataSetChanged; a view's index here is its pager position and its SmileyInfos index.
     */
    private List<View> mPagerViews = new ArrayList<>();
    private SmileyViewPagerItem mViewItem;
    private SmileyInfo mSmileyInfo;

    private OnSmileyItemChooseListener listener;
    private OnSmileyItemChooseListener emojilistener;
    private SmileyBottomBar mSmileyBottomBar;

    public SmileyView(Context context) {
        this(context, null);
    }

    public SmileyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builder handed to every grid that loadData fills; clearCache empties it.
     */
    private SmileyImageBuilder mBuilder;

    /**
     * Null input is ignored. Pages are appended rather than replaced, so a second call adds a
     * second set after the first. Dots are prepared for page 1 but hidden, because the pager
     * starts on page 0.
     */
    public void setData(SmileyInfo smileyDatas) {
        if (smileyDatas == null) {
            return;
        }
        mDatas = smileyDatas;
        EmojiInfo info = new EmojiInfo();
        localSmileyDatas.add(info);
        for (int i = 0; i < smileyDatas.SmileyInfos.size(); i++) {
            localSmileyDatas.addAll(smileyDatas.SmileyInfos.get(i).localSmileyDatas);
        }
        addPagerItem(smileyDatas.SmileyInfos.size());
        mSmileyBottomBar.setData(smileyDatas);
        changedDots(1);
        mDotsLayout.setVisibility(View.GONE);
    }

    private void init(Context context) {
        mBuilder = new SmileyImageBuilder(context);
        setBackgroundColor(0xFFFAFAFA);
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_smiley1, null);
        addView(view);
        mSmileyBottomBar = (SmileyBottomBar) view.findViewById(R.id.smiley_bottom_bar1);
        mDotsLayout = (LinearLayout) view.findViewById(R.id.layout_smiley_dots);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager_smiley_view1);
        mPagerAdapter = new ViewPagerAdapter(mPagerViews);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(myOnPageChangeListener);
        mSmileyBottomBar.setOnImageClickListener(new SmileyBottomBar.OnImageClickListener() {
            @Override
            public void onImageClick(View v, int index) {
                // Tab n opens page 2n - 1, the first of its two pages: tab 1 opens page 1 and tab
                // 2 opens page 3.
                mViewPager.setCurrentItem(index * 2 - 1);
            }
        });
    }

    private void initData(SmileyInfo info) {
        if (info == null) {
            return;
        }
        info.SmileyInfos.get(0).hasData = true;
        SmileyViewPagerItem item = (SmileyViewPagerItem) mPagerViews.get(0);
        item.setData(info.SmileyInfos.get(0).localSmileyDatas, mBuilder);
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the grid at position the first time it is shown. The hasData flag prevents a second
     * setData call, which would append the same emojis again because the grid's loadData adds to
     * its list. Position 0 is never filled here, and a null SmileyInfos list or an out-of-range
     * position returns without changes.
     */
    public void loadData(SmileyInfo info, int position) {
        if (info.SmileyInfos == null || info.SmileyInfos.size() <= position) {
            return;
        }
        if (position > 0) {
            if (!info.SmileyInfos.get(position).hasData) {
                info.SmileyInfos.get(position).hasData = true;
                SmileyViewPagerItem item = (SmileyViewPagerItem) mPagerViews.get(position);
                item.setData(info.SmileyInfos.get(position).localSmileyDatas, mBuilder);
            }
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Creates count pages in pager order: an EmojiSmileyPage at index 0 and empty grids after it.
     * Each page's wrapper reads the listener field at tap time, so a listener set after this call
     * still receives events.
     */
    private void addPagerItem(int count) {
        SmileyViewPagerItem item;
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                EmojiSmileyPage page = new EmojiSmileyPage(getContext());
                mPagerViews.add(page);
                page.setOnItemChooseListener(new OnSmileyItemChooseListener() {
                    @Override
                    public void onItemChoose(EmojiInfo emojiInfo) {
                        if (emojilistener != null) {
                            emojilistener.onItemChoose(emojiInfo);
                        }
                    }

                    @Override
                    public void onClickDel() {
                        if (emojilistener != null) {
                            emojilistener.onClickDel();
                        }
                    }
                });
            } else {
                item = new SmileyViewPagerItem(getContext());
                item.setOnItemChooseListener(new OnSmileyItemChooseListener() {
                    @Override
                    public void onItemChoose(EmojiInfo emojiInfo) {
                        if (listener != null) {
                            listener.onItemChoose(emojiInfo);
                        }
                    }

                    @Override
                    public void onClickDel() {
                        if (listener != null) {
                            listener.onClickDel();
                        }
                    }

                });
                mPagerViews.add(item);
            }
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds both dots. An odd position lights the first dot and an even position lights the
     * second: page 3 lights dot 1 and page 4 lights dot 2, which shows the half of the current
     * tab.
     */
    private void changedDots(int position) {
        if (mDotsLayout == null) {
            return;
        }
        mDotsLayout.removeAllViews();
        int index = 1;
        if (position % 2 == 0) {
            index = 2;
        }
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Utils.getRealPixel2(20), LinearLayout.LayoutParams.WRAP_CONTENT);
            ImageView iv = new ImageView(getContext());
            int id = i + 1;
            iv.setId(id);
            if (id == index) {
                iv.setImageResource(R.drawable.indicate_1);
            } else {
                iv.setImageResource(R.drawable.indicate_2);
            }
            mDotsLayout.addView(iv, p);
        }
    }

    /**
     * Serves the views in mPagerViews directly. Each view is its own page key, so isViewFromObject
     * is an identity check, and destroyItem only detaches the view while it stays in the list for
     * later reuse.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private List<View> lists;

        public ViewPagerAdapter(List<View> lists) {
            this.lists = lists;
        }

        @Override
        public int getCount() {
            if (lists != null) {
                return lists.size();
            }

            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(lists.get(position));
            return lists.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Clears the builder passed to the grids in loadData. The images a grid draws come from its
     * adapter's own builder, which is cleared through SmileyViewPagerItem.closeBuilder.
     */
    public void clearCache(){
        if(mBuilder!=null){
            mBuilder.clearCache();
        }
    }

    private ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int index) {
            // The page is loaded before the bar and dots are updated, so its grid is filled as it
            // becomes visible.
            loadData(mDatas, index);
            if (index == 0) {
                mSmileyBottomBar.setItemSelect(0);
                mDotsLayout.setVisibility(View.GONE);
            } else {
                mDotsLayout.setVisibility(View.VISIBLE);
                // (index + 1) / 2 maps pages 1 and 2 to tab 1 and pages 3 and 4 to tab 2, which
                // undoes the 2n - 1 mapping used for tab clicks.
                mSmileyBottomBar.setItemSelect((index + 1) / 2);
                changedDots(index);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Receives picks and delete taps from grid pages 1 and up.
     */
    public void setOnItemChooseListener(OnSmileyItemChooseListener l) {
        this.listener = l;
    }

    /**
     * Receives picks and delete taps from the emoji page at index 0 only.
     */
    public void setOnEmojiChooseListener(OnSmileyItemChooseListener l) {
        this.emojilistener = l;
    }
}
