/*
 * Holds one app-wide set of resource directory paths copied from AppConfig, creates those
 * directories, and gives ResourceManager a download queue whose workers fetch over HttpConnection.
 * init must run before getInstance, which otherwise returns null. reloadConfig recreates the base
 * directory, then re-reads every path and recreates its directory.
 */
package cn.garmevio.resource;

import android.content.Context;

import cn.garmevio.system.AppConfig;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.HttpClient;
import cn.garmevio.utils.HttpConnection;

public class ResourceConfig extends ResourceManager
{
    /**
     * Set once by init; both static accessors synchronize on the class.
     */
    private static ResourceConfig instance;

    /**
     * Each path field is copied from AppConfig by initRes and stays null until that runs.
     */
    public String rootDir;
    public String fontDir;
    public String brushDir;
    public String frameDir;
    public String cacheDir;
    public String stickerDir;
    public String textDir;
    public String bgDir;
    public String maskDir;
    public String materialDir;
    public String imageDir;
    public String effectDir;
    public String filterDir;
    public String tempDir;
    public String resDir;
    /**
     * Where a loaded resource package's parsed project is kept (its file named by the package's
     * hash): the cache directory.
     */
    public String loadOption;

    public ResourceConfig(Context context)
    {
        // The base directory handed to ResourceManager comes from AppConfig.
        super(context, AppConfig.getInstance().baseDir);
    }

    public static synchronized ResourceConfig getInstance()
    {
        return instance;
    }

    /**
     * A second call keeps the first instance and ignores its context.
     */
    public static synchronized void init(Context context)
    {
        if (instance == null)
        {
            instance = new ResourceConfig(context);
        }
    }

    /**
     * Gives the manager a ResourceTaskImpl, so each download runs in a LoaderImpl worker.
     */
    @Override
    protected DownloadTaskQueue createDownloader(Context context, String path, int max, DownloadTaskQueue.DownloadListener2 Listener)
    {
        return new ResourceTaskImpl(context, path, max, Listener);
    }

    @Override
    protected void initRes(Context context)
    {
        cacheDir = AppConfig.getInstance().cacheDir;
        rootDir = AppConfig.getInstance().rootDir;
        fontDir = AppConfig.getInstance().fontDir;
        brushDir = AppConfig.getInstance().brushDir;
        frameDir = AppConfig.getInstance().frameDir;
        stickerDir = AppConfig.getInstance().stickerDir;
        textDir = AppConfig.getInstance().textDir;
        materialDir = AppConfig.getInstance().materialDir;
        bgDir = AppConfig.getInstance().bgDir;
        imageDir = AppConfig.getInstance().imageDir;
        maskDir = AppConfig.getInstance().maskDir;
        effectDir = AppConfig.getInstance().effectDir;
        filterDir = AppConfig.getInstance().filterDir;
        tempDir = AppConfig.getInstance().tempDir;
        resDir = AppConfig.getInstance().resDir;
        loadOption = cacheDir;

        // Runs after every field is set; each path field gets makeDirs except loadOption, which
        // shares cacheDir's path.
        FileUtils2.makeDirs(rootDir);
        FileUtils2.makeDirs(materialDir);
        FileUtils2.makeDirs(frameDir);
        FileUtils2.makeDirs(cacheDir);
        FileUtils2.makeDirs(stickerDir);
        FileUtils2.makeDirs(textDir);
        FileUtils2.makeDirs(bgDir);
        FileUtils2.makeDirs(imageDir);
        FileUtils2.makeDirs(maskDir);
        FileUtils2.makeDirs(effectDir);
        FileUtils2.makeDirs(filterDir);
        FileUtils2.makeDirs(brushDir);
        FileUtils2.makeDirs(fontDir);
        FileUtils2.makeDirs(tempDir);
        FileUtils2.makeDirs(resDir);
    }

    public void reloadConfig(Context context)
    {
        // Recreates the base directory first, then repeats initRes to re-read each path from
        // AppConfig and recreate its directory.
        FileUtils2.makeDirs(AppConfig.getInstance().baseDir);
        initRes(context);
    }

    /**
     * Download queue whose createWorker hands out a LoaderImpl for each path.
     */
    private static class ResourceTaskImpl extends DownloadTaskQueue
    {
        public ResourceTaskImpl(Context context, String path, int max, DownloadListener2 Listener)
        {
            super(context, path, max, Listener);
        }

        @Override
        protected ResourceDownloader createWorker(Context context, String path, ResourceDownloader.DownloadListener2 Listener)
        {
            return new LoaderImpl(context, path, Listener);
        }
    }

    /**
     * Downloader whose network client is an HttpConnection built for the given context.
     */
    private static class LoaderImpl extends ResourceDownloader
    {
        public LoaderImpl(Context context, String path, DownloadListener2 listener2)
        {
            super(context, path, listener2);
        }

        @Override
        protected HttpClient createClient(Context context)
        {
            return new HttpConnection(context);
        }
    }
}
