/*
 * Adds nothing to the base camera page site and inherits all of its behaviour unchanged.
 */
package cn.garmevio.camera2.site;

public class CameraPageSite4 extends CameraPageSite
{
}
