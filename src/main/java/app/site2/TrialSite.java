package app.site2;

/**
 * WebNavSite subclass whose constructor only calls super; nothing is overridden.
 */
public class TrialSite extends WebNavSite
{
	public TrialSite()
	{
		super();
	}
}
