/*
 * Plain BeautifySite subclass that keeps all of its behaviour.
 */
package cn.garmevio.beautify.site;

public class SimpleSite extends BeautifySite
{
}
