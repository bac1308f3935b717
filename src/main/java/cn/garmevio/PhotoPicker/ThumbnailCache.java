/*
 * Builds disk cache paths for picker thumbnails and writes thumbnail bytes to them. A ThumbTask
 * carries one thumbnail's source path, id and image bytes. getThumbPath turns the path and id into
 * a file name under a cache folder that ensureCacheDir creates on first use, and saveThumb writes
 * the bytes there. The static block holds a loop that takes tasks from taskQueue one at a time and
 * saves them. memoryThumbs and taskQueue are shared static lists, each guarded by synchronizing on
 * the list itself.
 */
package cn.garmevio.PhotoPicker;

import cn.garmevio.system.ThemeColors;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ThumbnailCache
{
    private static final int CACHE_DOWNSCALE = 4;
    private static ArrayList<ThumbTask> memoryThumbs = new ArrayList<ThumbTask>();
    private static ArrayList<ThumbTask> taskQueue = new ArrayList<ThumbTask>();
    private static String cacheDir;

    static
    {
        new ArrayList<>();
        long maxCacheSize = Runtime.getRuntime().maxMemory() / CACHE_DOWNSCALE;

        // 逐个取出队列中的缩略图写入磁盘缓存
        new Runnable()
        {
            public void run()
            {
                while(true)
                {
                    ThumbTask item = null;

                    // Only removing the head runs under the lock; the disk write happens outside
                    // it. The loop ends as soon as the queue is empty or the sleep is interrupted.
                    synchronized (taskQueue)
                    {
                        if(taskQueue.size() == 0) break;

                        item = taskQueue.get(0);
                        taskQueue.remove(0);
                    }

                    // Tasks without bytes are dropped without any write.
                    if(item != null && item.data != null)
                    {
                        saveThumb(item);
                    }

                    try
                    {
                        Thread.sleep(1);
                    }
                    catch(InterruptedException e)
                    {
                        break;
                    }
                }
            }
        };
    }

    public static class Meta
    {

    }

    public static class Placeholder
    {

    }

    public static class ThumbTask
    {
        public String path;
        public String title;
        public int type;
        public long thumbId;
        public String key;
        public byte[] data;
        public int flags;
        public boolean loaded;
        public long timestamp;
        public int order;
        public double scaleX;
        public double scaleY;
        public boolean enabled;
        public boolean failed;
        public Meta meta;
        public boolean visible;
        public String label;
        public boolean cached;

        public ThumbTask()
        {
            order = 0;
            loaded = false;
            failed = false;
            meta = new Meta();
            new Placeholder();
            cached = false;
        }

        /**
         * The copy shares the data array and the meta object with the source, since only
         * references are assigned.
         */
        @Override
        public ThumbTask clone()
        {
            ThumbTask item = new ThumbTask();
            item.path = path;
            item.title = title;
            item.type = type;
            item.thumbId = thumbId;
            item.key = key;
            item.data = data;
            item.flags = flags;
            item.loaded = loaded;
            item.timestamp = timestamp;
            item.order = order;
            item.scaleX = scaleX;
            item.scaleY = scaleY;
            item.enabled = enabled;
            item.failed = failed;
            item.meta = meta;
            item.visible = visible;
            item.label = label;
            item.cached = cached;
            return item;
        }
    }

    /**
     * Returns the name between the last slash and the last dot, or the input unchanged when either
     * is missing or the dot comes before the slash. For example, "/sdcard/a/img.jpg" gives "img",
     * "img.jpg" stays "img.jpg", and "/dir.x/file" stays whole because its dot precedes its last
     * slash.
     */
    private static String extractBaseName(String name)
    {
        int i = name.lastIndexOf('/');
        int j = name.lastIndexOf('.');

        if((i != -1) && (j != -1) && (j > i))
        {
            name = name.substring(i + 1, j);
        }

        return name;
    }

    /**
     * Joins cacheDir, the base name and thumbId, so path "/x/img.png" with thumbId 7 becomes
     * cacheDir + "/img_thumb_7.thumb". Sources with the same base name in different folders map to
     * the same file when their ids match. Returns null for a null item or an empty base name. It
     * reads cacheDir as it is, which is why saveThumb calls ensureCacheDir first.
     */
    public static String getThumbPath(ThumbTask item)
    {
        if(item == null) return null;

        String base = extractBaseName(item.path);

        if((base == null) || (base.length() <= 0)) return null;

        return cacheDir + "/" + base + "_thumb_" + item.thumbId + ".thumb";
    }

    public static void clearMemoryThumbs()
    {
        synchronized (memoryThumbs)
        {
            memoryThumbs.clear();
        }
    }
    /**
     * Sets cacheDir once, to a hidden Thumbs folder under the storage directory, and creates the
     * folder if needed. If creation fails, cacheDir goes back to null so a later call tries again;
     * a null storage directory leaves it null.
     */
    private static String ensureCacheDir()
    {
        if(cacheDir == null)
        {
            String dir = ThemeColors.getStorageDir();

            if(dir != null)
            {
                cacheDir = dir + "/.POCO/Thumbs";
                File file = new File(cacheDir);
                if(file.exists() || file.mkdirs())
                { }
                else
                {
                    cacheDir = null;
                }
            }
        }

        return cacheDir;
    }

    /**
     * Writes the whole byte array in one call and closes the stream in finally. Any failure, such
     * as a missing cache folder or an I/O error, returns silently.
     */
    private static void saveThumb(ThumbTask item)
    {
        if((item.data != null) && (item.path != null))
        {
            ensureCacheDir();
            if(cacheDir == null) return;

            String name = getThumbPath(item);
            if(name != null)
            {
                try
                {
                    FileOutputStream out = new FileOutputStream(name);
                    try
                    {
                        out.write(item.data);
                    }
                    finally
                    {
                        out.close();
                    }
                }
                catch (Exception e)
                {
                    return;
                }
            }
        }
    }

}
