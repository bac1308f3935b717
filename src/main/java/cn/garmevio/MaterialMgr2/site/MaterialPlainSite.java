/*
 * Adds nothing, so it behaves exactly as MaterialPanelSite.
 */
package cn.garmevio.MaterialMgr2.site;

public class MaterialPlainSite extends MaterialPanelSite
{
}
