/*
 * WebNavSite subclass with an empty body; its behavior comes entirely from WebNavSite.
 */
package app.site2;

public class ExportSite extends WebNavSite
{
	public ExportSite()
	{
		super();
	}
}
