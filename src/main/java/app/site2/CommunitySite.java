/*
 * WebNavSite subclass with no overrides, so it inherits all of WebNavSite's navigation.
 */
package app.site2;

public class CommunitySite extends WebNavSite
{
	public CommunitySite()
	{
		super();
	}
}
