/*
 * Adds no members, so all behaviour is inherited unchanged from DetailResultCallback.
 */
package cn.garmevio.MaterialMgr2.site;

public class MaterialAlbumSite extends DetailResultCallback
{
}
