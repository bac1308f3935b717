package app.login;

import android.content.Context;

import app.site2.ProfileSite;
import cn.garmevio.camera2.bean.ImageBean;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.login2.FillInfoPage;
import cn.garmevio.login2.site.FillInfoSite;

import java.util.HashMap;

/**
 * The page that completes the profile after sign-up (FillInfoPage) under the name ProfileSite
 * makes. The head image is cropped through the site's openAlt (EditSite, the id 32 whose result
 * FillInfoPage reads); completing or skipping leaves through the site's open.
 */
public class FillUserInfoPage extends FillInfoPage {
    public FillUserInfoPage(Context context, BaseSite site) {
        super(context, new ProfileNavigation((ProfileSite) site));
    }

    /**
     * Hands the moves FillInfoPage asks its site for to the ProfileSite that hosts the page.
     */
    private static class ProfileNavigation extends FillInfoSite {
        private final ProfileSite site;

        ProfileNavigation(ProfileSite site) {
            this.site = site;
        }

        @Override
        public void openClipPage(Context context, HashMap<String, Object> params) {
            // the crop page (AvatarEditView) reads the picked image as Payload[]
            params.put("key_img_path", new Payload[]{new Payload(((ImageBean[]) params.get("key_img_path"))[0].path, 0, 0)});
            site.openAlt(context, params);
        }

        @Override
        public void onComplete(Context context) {
            site.open(context, null);
        }

        @Override
        public void onSkip(Context context, HashMap<String, Object> params) {
            site.open(context, params);
        }
    }
}
