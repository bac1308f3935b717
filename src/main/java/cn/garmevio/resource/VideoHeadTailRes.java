/*
 * Describes a downloadable video head or tail resource and how its files are fetched and recorded.
 * OnBuildPath lays out the task's url and path slots: 0 for the thumbnail, 1 for the cover, 2 for
 * the zip package and 3 onward for each FontRes in m_resArr, or only slot 0 when the task
 * isStarted. After download, OnBuildData reads the same slots back into fields and unpacks the zip
 * into a folder. OnDownloadComplete then stores a full, not isStarted, download in the head or
 * tail manager picked by isHead. m_resArr must keep its size between OnBuildPath and OnBuildData,
 * because font slots are indexed by position.
 */
package cn.garmevio.resource;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import cn.garmevio.utils.FileUtils;
import app.util.zip.ZipUtils;

public class VideoHeadTailRes extends BaseRes
{
    public boolean isHead = true;//只为区分head和tail的manager之间的操作
    public ArrayList<FontRes> m_resArr;//只为下载字体资源文件用
    public String download_url;//下载压缩包url
    public String local_url;//本地文件路径

    public String cover;//封面url
    public int order;//排序id
    public int search_key;//所属搜索关键字id
    public int tag_color;//搜索关键字颜色
    /**
     * Local path of the cover, filled from slot 1 by OnBuildData.
     */
    public String local_cover;
    public int duration;

    public VideoHeadTailRes()
    {
        // Uses the VIDEO_HEAD type for both heads and tails; isHead alone chooses which manager
        // OnDownloadComplete writes to.
        super(ResType.VIDEO_HEAD.getValue());
    }

    @Override
    public String GetSaveParentPath()
    {
        // Thumbnail, cover and package are saved under the temp dir from ResourceConfig, while
        // fonts use each FontRes's own parent path.
        return ResourceConfig.getInstance().tempDir;
    }

    @Override
    public void OnBuildData(DownloadTaskQueue.DownloadTask task)
    {
        // Does nothing for a null task or one with no slots; when isStarted is set, only the
        // thumbnail is read.
        if(task != null && task.localPaths.length > 0)
        {
            if(task.isStarted)
            {
                if(task.localPaths.length > 0)
                {
                    if(task.localPaths[0] != null)
                    {
                        // 缩略图
                        m_thumb = task.localPaths[0];
                    }
                }
            }
            else
            {
                if(task.localPaths.length > 0)
                {
                    if(task.localPaths[0] != null)
                    {
                        // 缩略图
                        m_thumb = task.localPaths[0];
                    }
                }
                if(task.localPaths.length > 1 && task.localPaths[1] != null)
                {
                    // 封面图
                    local_cover = task.localPaths[1];
                }

                if(task.localPaths.length > 2 && task.localPaths[2] != null && task.localPaths[2].endsWith(".zip"))
                {
                    //下载压缩包
                    int index = task.localPaths[2].lastIndexOf(".zip");
                    // Example: ".../abc.zip" is unpacked into ".../abc/.nomedia" and the zip file
                    // is then deleted.
                    String filename = task.localPaths[2].substring(0, index) + "/.nomedia";
                    try
                    {
                        cn.garmevio.tianutils.FileUtils2.makeFolder(filename);
                        ZipUtils.unzip(task.localPaths[2], filename, false);
                        FileUtils.deleteFile(task.localPaths[2]);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Slot 2 and local_url are set to the folder even when unpacking threw,
                    // because the exception is only printed.
                    task.localPaths[2] = filename;
                    local_url = task.localPaths[2];
                }

                // 字体文件
                if(m_resArr != null)
                {
                    int l = m_resArr.size();
                    for(int i = 0; i < l; i++)
                    {
                        FontRes fontRes = m_resArr.get(i);
                        // Font i reads slot i + 3; an empty slot leaves that font's m_res
                        // unchanged.
                        if(task.localPaths[i + 3] != null)
                        {
                            fontRes.m_res = task.localPaths[i + 3];
                        }
                    }
                }

                // 下载内容
                if(m_type == 4)
                {
                    // Only a value of 4 is rewritten, to 2; other m_type values are left as they
                    // are.
                    m_type = 2;
                }
            }
        }
    }

    @Override
    public void OnBuildPath(DownloadTaskQueue.DownloadTask task)
    {
        if(task != null)
        {
            // Example: a full task with two fonts gets 3 + 2 = 5 slots, while a started task
            // always gets 1.
            int urlNum = 3;
            if(task.isStarted)
            {
                urlNum = 1;
            }
            else
            {
                if(m_resArr != null)
                {
                    urlNum += m_resArr.size();
                }
            }
            task.localPaths = new String[urlNum];
            task.urls = new String[urlNum];
            String filename = ResourceManager.getImageNameHash(url_thumb);
            // A thumbnail url with no usable file name leaves slot 0 null, and OnBuildData then
            // skips it.
            if(filename != null && !filename.equals(""))// 缩略图
            {
                String tempPath = GetSaveParentPath();
                task.localPaths[0] = tempPath + File.separator + filename;
                task.urls[0] = url_thumb;
            }
            if(!task.isStarted)
            {
                filename = ResourceManager.getImageNameHash(cover);
                if(filename != null && !filename.equals(""))// 组合封面图
                {
                    String tempPath = GetSaveParentPath();
                    task.localPaths[1] = tempPath + File.separator + filename;
                    task.urls[1] = cover;
                }

                filename = ResourceManager.getFileNameHash(download_url);
                if(filename != null && !filename.equals(""))// 下载压缩包
                {
                    String zipPath = GetSaveParentPath() + File.separator + filename;
                    if(filename.endsWith(".zip"))
                    {
                        // If a directory already exists at the zip path minus its extension plus
                        // this suffix, slot 2 points at it with a null url; otherwise the zip
                        // itself is set to be fetched.
                        String temp = FileUtils.getPathWithoutExtension(zipPath) + "/.nomeida";
                        File file = new File(temp);
                        if(file.exists() && file.isDirectory())
                        {
                            task.localPaths[2] = temp;
                            task.urls[2] = null;
                        }
                        else
                        {
                            task.localPaths[2] = zipPath;
                            task.urls[2] = download_url;
                        }
                    }
                    else
                    {
                        // Packages not ending in ".zip" keep the hashed name and are fetched as
                        // they are.
                        task.localPaths[2] = zipPath;
                        task.urls[2] = download_url;
                    }
                }

                // 字体文件
                if(m_resArr != null)
                {
                    int l = m_resArr.size();
                    for(int i = 0; i < l; i++)
                    {
                        FontRes fontRes = m_resArr.get(i);
                        filename = ResourceManager.getFileNameHash(fontRes.url_res);
                        if(filename != null && !filename.equals(""))
                        {
                            String tempPath = fontRes.GetSaveParentPath();
                            task.localPaths[i + 3] = tempPath + File.separator + filename;
                            task.urls[i + 3] = fontRes.url_res;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean is_success)
    {
        //下载信息时去加一条记录
        if(!task.isStarted)
        {
            SQLiteDatabase db = null;
            // Insert, reload and order update run as one step under ResourceManager2.updateLock;
            // nothing is written when the chosen manager has no database.
            synchronized(ResourceManager2.updateLock)
            {
                if(isHead)
                {
                    db = VideoHeadManager.getInstance().getDatabase();
                    if(db != null)
                    {
                        VideoHeadManager.getInstance().insertItem(db, this);
                        VideoHeadManager.getInstance().populate();
                        // Puts this id at the front of the head order list if it is missing; when
                        // prependMissingIds reports a change, the manager's cache is cleared.
                        if(ResourceUtils.prependMissingIds(VideoHeadManager.getInstance().getOrderList(), new int[]{this.m_id}))
                        {
                            VideoHeadManager.getInstance().clearCache();
                        }
                    }
                }
                else
                {
                    db = VideoTailManager.getInstance().getDatabase();
                    if(db != null)
                    {
                        VideoTailManager.getInstance().insertItem(db, this);
                        VideoTailManager.getInstance().populate();
                        // Same ordering step as for heads, applied to the tail manager's list and
                        // cache.
                        if(ResourceUtils.prependMissingIds(VideoTailManager.getInstance().getOrderList(), new int[]{this.m_id}))
                        {
                            VideoTailManager.getInstance().clearCache();
                        }
                    }
                }
            }
        }
    }
}
