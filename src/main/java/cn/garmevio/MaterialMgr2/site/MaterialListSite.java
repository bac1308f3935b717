/*
 * Adds nothing, so it behaves exactly as MaterialSite.
 */
package cn.garmevio.MaterialMgr2.site;

public class MaterialListSite extends MaterialSite
{
}
