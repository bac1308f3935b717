/*
 * An empty subclass whose behaviour all comes from DetailResultCallback.
 */
package cn.garmevio.MaterialMgr2.site;

public class MaterialTextSite extends DetailResultCallback
{
}
