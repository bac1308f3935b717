/*
 * Beautify page site variant that adds nothing to BeautifyPageSite.
 */
package cn.garmevio.beautify.site;

public class BeautifyPageSite2 extends BeautifyPageSite
{
}
