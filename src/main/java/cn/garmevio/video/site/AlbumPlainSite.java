/*
 * Adds nothing, so it keeps AlbumListSite's id 36, VideoAlbumPage and routing.
 */
package cn.garmevio.video.site;

public class AlbumPlainSite extends AlbumListSite
{
}
