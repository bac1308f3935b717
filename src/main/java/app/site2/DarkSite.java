/*
 * WebNavSite subclass that adds nothing and keeps every inherited navigation action.
 */
package app.site2;

public class DarkSite extends WebNavSite
{
	public DarkSite()
	{
		super();
	}
}
