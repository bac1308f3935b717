/*
 * Has no members of its own, so it behaves exactly as MaterialPanelSite.
 */
package cn.garmevio.MaterialMgr2.site;

public class MaterialSimpleSite extends MaterialPanelSite
{
}
