/*
 * Draws a horizontal list whose items are painted straight onto a canvas by cell drawers. For each
 * item, ItemDrawer first draws a background picked by the selected flag. It then draws the item's
 * image, taken from a per-itemId soft-reference cache or freshly decoded and optionally rounded.
 * Last comes an optional centered label. Click, press and release hooks from the base list are
 * forwarded to the ItemListener with the item cast to ListItem.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class ItemListV5 extends SimpleHorizontalListView {
    //style
    public int imageOffsetX = 0;//背景相对于cellwidth的偏移。
    public int imageOffsetY = 0;
    public int bgWidth = 0;
    public int bgHeight = 0;
    /**
     * Box, in cell pixels, that the item image is scaled into; contentWidth is also the reference
     * width for cornerRadius.
     */
    public int contentOffsetX = 0;
    public int contentOffsetY = 0;
    public int contentWidth = 0;
    public int contentHeight = 0;
    public float cornerRadius = 0f;//圆角
    public boolean showText = false;
    public int textColor = 0xff606060;
    /**
     * Label color used instead of textColor while an item is selected.
     */
    public int selectedTextColor = 0xff606060;
    public float textSize = 0;
    public int textBottomPadding = 0;
    public interface ItemListener
    {
        void onItemSelected(ItemListV5 list, ListItem item, int position);
        void onItemPressed(ItemListV5 list, ListItem item, int position);
        void onItemReleased(ItemListV5 list, ListItem item, int position);
    }
    protected ItemListener listener;

    public static class ListItem extends ItemInfo
    {
        public boolean selected=false;
        public Object image;//path or id
        public String text;
    }
    protected Bitmap normalBitmap;
    protected Bitmap selectedBitmap;

    public class ItemDrawer extends Cell {
        protected Paint textPaint=new Paint();
        public ItemDrawer(int width,int height)
        {
            super(width, height);
        }

        @Override
        protected void drawItem(Canvas canvas,ItemInfo info)
        {
            canvas.setDrawFilter(drawFilter);
            ListItem item=(ListItem)info;
            Matrix matrix=new Matrix();
            Bitmap bg = null;
            if(item.selected)
            {
                bg = selectedBitmap;
            }else {
                bg = normalBitmap;
            }
            if (bg != null){
                matrix.reset();
                // Scale comes before translate so the offsets stay in unscaled cell pixels.
                // Example: a 50×50 background with bgWidth and bgHeight 100 is doubled, then moved
                // by imageOffsetX/Y.
                matrix.postScale((float)bgWidth/bg.getWidth(), (float)bgHeight/bg.getHeight());
                matrix.postTranslate(imageOffsetX,imageOffsetY);
                canvas.drawBitmap(bg,matrix,null);
                bg = null;
            }
            Bitmap bitmap=null;
            SoftReference<Bitmap> reference = bitmapCache.get(item.itemId);
            if(reference != null)
            {
                bitmap = reference.get();
            }
            // Decodes again when the soft reference has been cleared or the cached bitmap was
            // recycled.
            if(bitmap == null || bitmap.isRecycled())
            {
                if(item.image instanceof Integer)
                {
                    bitmap=BitmapFactory.decodeResource(getResources(),(Integer)item.image);
                }
                else if(item.image instanceof String)
                {
                    bitmap=BitmapFactory.decodeFile((String)item.image);
                }
                if(bitmap != null)
                {
                    if(cornerRadius != 0){
                        // Expresses the radius in source pixels so it shows as cornerRadius after
                        // scaling. Example: cornerRadius 10, a bitmap 300 wide and contentWidth
                        // 150 give 20.
                        float radius = cornerRadius * bitmap.getWidth() / contentWidth;
                        Bitmap newBitmap = ItemListV5.scaleBitmap(bitmap,radius);
                        bitmap.recycle();
                        bitmap = newBitmap;
                    }
                    // The rounded result is what gets cached, so rounding runs once per decode
                    // rather than once per draw.
                    bitmapCache.put(item.itemId, new SoftReference<Bitmap>(bitmap));
                }
            }
            if (bitmap != null){
                matrix.reset();
                // Stretches the image to exactly contentWidth×contentHeight, ignoring its aspect
                // ratio.
                matrix.postScale((float)contentWidth/bitmap.getWidth(), (float)contentHeight/bitmap.getHeight());
                matrix.postTranslate(contentOffsetX,contentOffsetY);
                canvas.drawBitmap(bitmap,matrix,null);
            }
            if(showText)
            {
                textPaint.reset();
                textPaint.setAntiAlias(true);
                textPaint.setFilterBitmap(true);
                // Paint text size is in raw pixels, not scaled units.
                textPaint.setTextSize(textSize);
                if(item.selected) {
                    textPaint.setColor(selectedTextColor);
                }else {
                    textPaint.setColor(textColor);
                }
                if(item.text!=null)
                {
                    float textWidth = textPaint.measureText(item.text);
                    // Centers the label over the content box. Example: contentWidth 100 and text
                    // 40 wide give contentOffsetX + 30. The baseline sits textBottomPadding above
                    // the cell bottom.
                    float left = contentOffsetX + (contentWidth - textWidth)/2f;
                    canvas.drawText(item.text, left, cellHeight - textBottomPadding, textPaint);
                }
            }
        }
    }

    public ItemListV5(Context context, AttributeSet attrs)
    {
        super(context,attrs);
    }

    @Override
    protected void onItemClicked(int index)
    {
        if(listener!=null)
        {
            listener.onItemSelected(this, (ListItem)items.get(index),index);
        }
    }

    @Override
    protected void onItemPressed(int index)
    {
        if(listener!=null)
        {
            listener.onItemPressed(this, (ListItem)items.get(index),index);
        }
    }

    /**
     * Keyed by itemId. Soft references let the system reclaim these bitmaps under memory pressure,
     * after which drawItem decodes them again.
     */
    protected SparseArray<SoftReference<Bitmap>> bitmapCache=new SparseArray<SoftReference<Bitmap>> ();

    @Override
    public Cell createCell()
    {
        // Each drawer is sized to the base list's itemWidth×itemHeight.
        return new ItemDrawer(itemWidth,itemHeight);
    }

    @Override
    protected void onItemReleased(int index)
    {
        if(listener!=null)
        {
            listener.onItemReleased(this, (ListItem)items.get(index),index);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
    }



    /**
     * Both callers recycle the bitmap they pass in and keep the returned one, so this has to
     * return a separate bitmap.
     */
    static public Bitmap scaleBitmap(Bitmap bitmap,float radius)
    {
        return BitmapRounder.roundCorners(bitmap,radius);
    }
}
