package app.login;

import android.content.Context;

import app.site2.MenuSite;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.login2.InterestCategoryPage2;
import cn.garmevio.login2.site.LoginSite;

import java.util.HashMap;

/**
 * The onboarding page that picks interest categories (InterestCategoryPage2) under the name
 * MenuSite makes. Leaving it, once the choice is saved, skipped or backed out of, goes on through
 * the site's open (the users to follow, BaseAccountSite).
 */
public class InterestCategoryPage extends InterestCategoryPage2 {
    public InterestCategoryPage(Context context, BaseSite site) {
        super(context, new MenuNavigation((MenuSite) site));
    }

    /**
     * Hands the moves InterestCategoryPage2 asks its site for to the MenuSite that hosts the page.
     */
    private static class MenuNavigation extends LoginSite {
        private final MenuSite site;

        MenuNavigation(MenuSite site) {
            this.site = site;
        }

        @Override
        public void onPageExit(Context context) {
            site.goBack(context);
        }

        @Override
        public void onBack(Context context, HashMap<String, Object> params) {
            site.open(context, params);
        }
    }
}
