package cn.garmevio.MaterialMgr2.site;

/**
 * Adds nothing, so it behaves exactly like ThemeIntroPageSite.
 */
public class ThemeIntroPageSite3 extends ThemeIntroPageSite
{
}
