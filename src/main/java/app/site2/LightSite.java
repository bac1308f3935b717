/*
 * WebNavSite subclass whose only member is a constructor calling super.
 */
package app.site2;

public class LightSite extends WebNavSite
{

    public LightSite() {
        super();
    }
}
