/*
 * Empty subclass that behaves exactly like VideoBeautifySite under another class.
 */
package cn.garmevio.video.site;

public class VideoBeautifySite2 extends VideoBeautifySite {
}
