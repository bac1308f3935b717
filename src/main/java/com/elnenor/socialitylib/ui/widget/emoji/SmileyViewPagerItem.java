/*
 * Renders one page of smiley images as a grid and reports taps on them. setData or loadData
 * appends EmojiInfo entries to a list that the grid adapter shares by reference, then notifies the
 * adapter, which draws each entry in a recycled SmileyItem cell. A tapped cell's entry goes to
 * onClickDel when it is the delete marker and to onItemChoose otherwise.
 */
package com.elnenor.socialitylib.ui.widget.emoji;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SmileyViewPagerItem extends FrameLayout {
    /**
     * resName marking the delete cell: with a nonzero resId, that cell is drawn with emoji_del_btn
     * and its tap is reported as onClickDel.
     */
    private static final String EMOJI_DEL_RESNAME = "delEmojiBtn";
    private int rowCount = 4;
    private int lineCount = 2;
    private int pageSize = rowCount * lineCount;
    /**
     * The adapter casts this same instance to ArrayList and reads it directly, so it must remain
     * an ArrayList and be changed only through loadData.
     */
    private List<EmojiInfo> localSmileyDatas = new ArrayList<>();

    private GridView mGridView;
    private GridViewAdapter mAdapter;
    private SmileyInfo mSmileyInfo;

    /**
     * Kept from setData; cells are drawn with the adapter's own builder instead.
     */
    private SmileyImageBuilder mBuilder;


    private OnSmileyItemChooseListener listener;

    public SmileyViewPagerItem(Context context) {
        this(context, null);
    }

    public SmileyViewPagerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyViewPagerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null list is ignored and leaves the stored builder unchanged.
     */
    public void setData(List<EmojiInfo> smileyDatas, SmileyImageBuilder builder) {
        if (smileyDatas == null) {
            return;
        }
        mBuilder = builder;
        loadData(smileyDatas);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFFAFAFA);
        int def = Utils.getRealPixel(30);
        setPadding(0, def, 0, 0);
        LayoutParams p = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGridView = new GridView(getContext());
        mAdapter = new GridViewAdapter(getContext(), localSmileyDatas);
        mGridView.setAdapter(mAdapter);
        // rowCount sets the column count, giving four cells per grid row.
        mGridView.setNumColumns(rowCount);
        mGridView.setHorizontalSpacing(Utils.getRealPixel(38));
        mGridView.setVerticalSpacing(Utils.getRealPixel(48));
        mGridView.setGravity(Gravity.CENTER);
        mGridView.setBackgroundColor(Color.TRANSPARENT);
        mGridView.setSelector(R.drawable.list_items_selecter);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        addView(mGridView, p);
    }

    /**
     * Appends rather than replaces, so loading the same list twice shows every emoji twice; an
     * empty list returns without notifying the adapter.
     */
    public void loadData(List<EmojiInfo> list) {
        if (list.size() <= 0) {
            return;
        }
        localSmileyDatas.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    private class GridViewAdapter extends BaseAdapter {
        ArrayList<EmojiInfo> AdapterList;
        SmileyImageBuilder builder = null;
        public GridViewAdapter(Context context, List<EmojiInfo> smileyDatas) {
            // Shares the outer list instance, so entries added by loadData are visible here after
            // notifyDataSetChanged.
            this.AdapterList = (ArrayList<EmojiInfo>) smileyDatas;
            builder = new SmileyImageBuilder(context);
        }

        @Override
        public int getCount() {
            return AdapterList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the EmojiInfo; clicks read the entry from
            // the cell instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are ignored instead of being passed on to BaseAdapter.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, and every convertView comes from this adapter, so the SmileyItem
            // cast holds.
            if (null == convertView) {
                convertView = new SmileyItem(getContext());
            }
            ((SmileyItem) convertView).setItemInfo(AdapterList.get(position), builder);
            return convertView;
        }

        public void closeBuilder(){
            builder.clearCache();
        }
    }

    class SmileyItem extends RelativeLayout {
        public EmojiInfo mEmojiInfo;
        private ImageView iv;
        private Handler handler = new Handler();

        public SmileyItem(Context context) {
            super(context);
            initItem(context);
        }

        private void initItem(Context context) {
            setBackgroundColor(0xFFFAFAFA);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(Utils.getRealPixel(120), Utils.getRealPixel(120));
            p.addRule(CENTER_IN_PARENT);
            iv = new ImageView(context);
            addView(iv, p);
        }

        public void setItemInfo(EmojiInfo itemInfo, SmileyImageBuilder builder) {
            mEmojiInfo = itemInfo;
            // Clears both image and background first, so a recycled cell never keeps the previous
            // entry's picture.
            iv.setImageBitmap(null);
            iv.setBackgroundResource(0);

            // The delete marker gets the delete drawable as background; any other entry with a
            // nonzero resId gets a bitmap from the builder with 140 as its size argument; a null
            // entry or a resId of 0 leaves the cell blank.
            if (itemInfo != null && itemInfo.resId != 0 && itemInfo.resName.equals(EMOJI_DEL_RESNAME)) {
                iv.setBackgroundResource(R.drawable.emoji_del_btn);
            } else if (itemInfo != null && itemInfo.resId != 0) {
                Bitmap bmp = builder.getBitmap(itemInfo.resId, 140);
                iv.setImageBitmap(bmp);
            }
        }

        /**
         * Reads only the bounds first, then takes the longer side. If that side exceeds maxLength,
         * the image is decoded at half size: a 200x150 source with maxLength 140 gives about
         * 100x75. The pixel format is RGB_565 with no alpha.
         */
        public Bitmap getMaxLengthOfSource(int resId, int maxLength) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), resId, opts);
            opts.inDither = false;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            int w0 = opts.outWidth;
            int h0 = opts.outHeight;
            if (w0 > h0) {
                w0 = opts.outWidth;
            } else {
                w0 = opts.outHeight;
            }
            opts.inJustDecodeBounds = false;
            if (w0 > maxLength) {
                opts.inSampleSize = 2;

            }
            return BitmapFactory.decodeResource(getResources(), resId, opts);
        }
    }


    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            if (listener != null) {
                // arg1 is the tapped SmileyItem, so its mEmojiInfo is the entry last bound to that
                // cell.
                EmojiInfo info = ((SmileyItem) arg1).mEmojiInfo;
                if (info != null) {
                    if (info.resId != 0 && info.resName.equals(EMOJI_DEL_RESNAME)) {
                        listener.onClickDel();
                    } else {
                        listener.onItemChoose(info);
                    }
                }
            }
        }
    };

    public void setOnItemChooseListener(OnSmileyItemChooseListener l) {
        this.listener = l;
    }

    /**
     * Releases the bitmaps cached by the adapter's own builder, the one that draws the cells.
     */
    public void closeBuilder(){
        if(mAdapter!=null){
            mAdapter.closeBuilder();
        }
    }
}
