package cn.garmevio.camera2.site;

/**
 * The camera of an external call (the 100 beautify pages go back to it). Adds nothing, so it
 * behaves exactly like CameraPageSite.
 */
public class CameraPageSite100 extends CameraPageSite
{
}
