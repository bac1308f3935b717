/*
 * Music resource type that does nothing when its download completes.
 */
package cn.garmevio.resource;

public class MusicSonyRes extends MusicRes
{

    @Override
    public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean is_success)
    {

    }
}
