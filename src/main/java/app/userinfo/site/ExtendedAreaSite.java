/*
 * Subclass of AreaSite that adds nothing. CommunitySite opens it as its popup target, and it
 * inherits all of AreaSite's page and navigation behaviour.
 */
package app.userinfo.site;

public class ExtendedAreaSite extends AreaSite {
}
