/*
 * Subclass that adds nothing, giving a separate site class that behaves like VideoAlbumSite.
 */
package cn.garmevio.video.site;

public class VideoAlbumSite2 extends VideoAlbumSite
{
}
