/*
 * One page of the emoji picker: a four-column GridView of EmojiCell views backed by the emojis
 * list. itemClickListener routes taps to the EmojiChooseListener. The cell labelled "delEmojiBtn"
 * triggers onDelete, and any other cell triggers onEmojiChosen with its SmileyConfig. Cells decode
 * their images through the adapter's EmojiBitmapLoader, which caches bitmaps by resource id across
 * rebinds.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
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

import app.res2.DrawableIds;

import com.velrivex.common.smiley.config.SmileyConfig;
import com.velrivex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SmileyViewPagerItem extends FrameLayout {
    private GridView grid;

    private int columns = 4;
    private int rowCount = 2;

    /**
     * Passed by reference to the adapter, which casts it to ArrayList, so it has to remain an
     * ArrayList.
     */
    private List<SmileyConfig> emojis = new ArrayList<>();
    private EmojiAdapter adapter;
    private EmojiChooseListener chooseListener;

    public SmileyViewPagerItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SmileyViewPagerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Field initializers such as emojis and itemClickListener run after super() and before
        // this call, so both are non-null inside init.
        init(context);
    }
    private void init(Context context) {
        setBackgroundColor(0xFFfafafa);
        setPadding(0, CommonUtils.scaleByDensity(30), 0,0);
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        grid = new GridView(getContext());
        adapter = new EmojiAdapter(getContext(), emojis);
        grid.setAdapter(adapter);
        grid.setNumColumns(columns);
        grid.setHorizontalSpacing(CommonUtils.scaleByDensity(38));
        grid.setVerticalSpacing(CommonUtils.scaleByDensity(48));
        grid.setGravity(Gravity.CENTER);
        grid.setBackgroundColor(Color.TRANSPARENT);
        grid.setSelector(DrawableIds.list_items_selecter);
        grid.setOnItemClickListener(itemClickListener);
        addView(grid, parms);
    }

    /**
     * The clicked view is cast to EmojiCell, which holds because getView only returns EmojiCell
     * views; a cell with no emoji is ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
            if (null != chooseListener) {
                SmileyConfig e = ((EmojiCell) view).emoji;
                if (null != e) {
                    // label must be non-null for every bound emoji, because equals is called on
                    // it.
                    if (e.label.equals("delEmojiBtn")) {
                        chooseListener.onDelete();
                    } else {
                        chooseListener.onEmojiChosen(e);
                    }
                }
            }
        }
    };

    public void setOnItemChooseListener(EmojiChooseListener listener) {
        this.chooseListener = listener;
    }

    private class EmojiAdapter extends BaseAdapter {
        ArrayList<SmileyConfig> emojis;
        /**
         * One loader per adapter, so every cell on the page shares its cache.
         */
        EmojiBitmapLoader bitmapLoader = null;

        public EmojiAdapter(Context context, List<SmileyConfig> emojis) {
            this.emojis = (ArrayList<SmileyConfig>) emojis;
            bitmapLoader = new EmojiBitmapLoader(context);
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the SmileyConfig; the click handler reads the emoji
            // from the cell instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled cells are reused and rebound.
            if (null == view) {
                view = new EmojiCell(getContext());
            }
            ((EmojiCell) view).bind(emojis.get(i), bitmapLoader);
            return view;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Null observers are ignored rather than passed to the base class.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }

    class EmojiCell extends RelativeLayout {
        private ImageView imageView;
        public SmileyConfig emoji;

        public EmojiCell(Context context) {
            super(context);
            new Handler();
            init(context);
        }
        private void init(Context context) {
            setBackgroundColor(0xFFfafafa);
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(120), CommonUtils.scaleByDensity(120));
            parms.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView = new ImageView(context);
            addView(imageView, parms);
        }

        public void bind(SmileyConfig emoji, EmojiBitmapLoader loader) {
            this.emoji = emoji;
            // The image and background are cleared first because cells are recycled and would
            // otherwise keep the previous emoji's picture.
            imageView.setImageBitmap(null);
            imageView.setBackgroundResource(0);
            // The delete button is shown as a background drawable, and only when its code is
            // nonzero. Any other emoji with a nonzero code is loaded as a resource bitmap, with
            // 140 as the size limit.
            if (null != emoji && emoji.code != 0 && emoji.label.equals("delEmojiBtn")) {
                imageView.setBackgroundResource(DrawableIds.emoji_del_btn);
            } else {
                if (null != emoji && emoji.code != 0) {
                    //图片加载
                    Bitmap bitmap = loader.load(emoji.code, 140);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

}
