/*
 * WebNavSite subclass with no overrides; it behaves exactly like WebNavSite.
 */
package app.site2;

public class GallerySite extends WebNavSite
{
	public GallerySite()
	{
		super();
	}
}
