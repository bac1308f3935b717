/*
 * Loads the bitmaps described by a FilterRes and keeps them with alpha, item types and scales for
 * BaseFilter.Snapshot. create maps the resource's filter type to one of three private
 * constructors. Each constructor sets type as a bit mask and then calls load, which decodes path
 * when bit 1 is set and every entry of paths when bit 2 is set. A bitmap is read from a file if
 * one exists, otherwise from assets.
 */
package cn.garmevio.video.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.album.utils.IoUtils;
import cn.garmevio.beautify.BeautifyUtils;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.ResourceItem;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.FileUtils2;

import java.io.IOException;
import java.io.InputStream;

public class FilterSource {

    /**
     * Bit mask: 1 means one bitmap from path, 2 means bitmaps from paths, and 3 means both.
     */
    public int type;

    public String path;

    public String[] paths;

    public Bitmap bitmap;

    public Bitmap[] bitmaps;

    public int[] ints;

    public float[] floats;

    public FilterRes filterRes;

    public boolean special = false;

    public float alpha;

    private FilterSource(Context context, String path, float alpha) {
        type = 1;
        this.path = path;
        this.alpha = alpha;
        load(context);
    }

    private FilterSource(Context context, String[] paths, int[] types, float[] sizes, float alpha) {
        type = 2;
        this.paths = paths;
        this.ints = types;
        this.floats = sizes;
        this.alpha = alpha;
        load(context);
    }

    private FilterSource(Context context, String path, String[] paths, int[] types, float[] sizes, float alpha) {
        type = 3;
        this.path = path;
        this.paths = paths;
        this.ints = types;
        this.floats = sizes;
        this.alpha = alpha;
        load(context);
    }

    public static FilterSource create(Context context, FilterRes res){
        // Stays null for a null res or for an m_filterType other than 0, 1 or 2, and then create
        // returns null.
        FilterSource fs = null;
        if(res != null) {
            // Divides by 100, so an m_alpha of 80 gives 0.8.
            float alpha = res.m_alpha / 100f;
            if (res.m_filterType == 0) {
                fs = new FilterSource(context, (String) res.m_tablePic, alpha); //单张
            } else if (res.m_filterType == 1) {
                final int len = res.m_compose.length;
                String[] scs = new String[len];
                int[] types = new int[len];
                float[] sizes = new float[len];
                for(int i = 0; i < len; ++i){
                    ResourceItem it = res.m_compose[i];
                    scs[i] = it.url;
                    types[i] = it.type;
                    sizes[i] = it.scale;
                    // A scale above 1 is treated as a percentage, so 50 becomes 0.5, while 0.5 or
                    // 1 is kept as is.
                    if(sizes[i] > 1f){
                        sizes[i] = sizes[i] / 100f;
                    }
                }
                fs = new FilterSource(context, scs, types, sizes, alpha); //多张合成
            } else if (res.m_filterType == 2) {
                // Builds the same per-item arrays as type 1, plus the single m_tablePic, which
                // gives a FilterSource of type 3.
                final int len = res.m_compose.length;
                String[] scs = new String[len];
                int[] types = new int[len];
                float[] sizes = new float[len];
                for(int i = 0; i < len; ++i){
                    ResourceItem it = res.m_compose[i];
                    scs[i] = it.url;
                    types[i] = it.type;
                    sizes[i] = it.scale;
                    if(sizes[i] > 1f){
                        sizes[i] = sizes[i] / 100f;
                    }
                }
                fs = new FilterSource(context, (String) res.m_tablePic, scs, types, sizes, alpha); //单张、多张合成
            }
        }

        if(fs != null){
            fs.filterRes = res;
            // res is non-null here because fs is only built from a non-null res. special is set
            // when the resource has filter data, otherwise only for the three listed ids.
            if(BeautifyUtils.hasFilterData(res.m_filterData)){
                fs.special = true;
            }else{
                switch(res.m_id){
                    case 30:
                    case 54:
                    case 38:
                        fs.special = true;
                        break;
                }
            }
        }
        return fs;
    }

    private void load(Context context) {
        // Bit 1 covers types 1 and 3 and bit 2 covers types 2 and 3, so type 3 loads both path and
        // paths.
        if((this.type & 1) != 0) {
            bitmap = loadBitmap(context, path);
        }

        if((this.type & 2) != 0) {
            // An entry whose load fails stays null, so bitmaps keeps the same length and order as
            // paths.
            bitmaps = new Bitmap[paths.length];
            for(int i = 0; i < paths.length; ++i) {
                bitmaps[i] = loadBitmap(context, paths[i]);
            }
        }
    }

    // 文件存在则从文件读取，非文件路径则从assets读取
    private static Bitmap loadBitmap(Context context, String path) {
        Bitmap bm = null;

        if(FileUtils2.fileExists(path)) {
            bm = BitmapUtils2.decodeBitmap(context, path, 0, -1f, -1, -1);
        }else if(!FileUtils2.isFilePath(path)) {
            InputStream in = null;
            try {
                in = context.getAssets().open(path);
                bm = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // An asset that cannot be opened or read is only logged here, and the method
                // returns null.
                e.printStackTrace();
            } finally {
                // Runs on success and on failure, so the stream is always closed; in is still null
                // if open threw.
                IoUtils.closeQuietly(in);
            }
        }
        return bm;
    }

}
