package cn.garmevio.home.site;

/**
 * The home site under the name the older sites open and go back to; it shows the same home page
 * as HomeLaunchSite.
 */
public class HomePageSite extends HomeLaunchSite
{
}
