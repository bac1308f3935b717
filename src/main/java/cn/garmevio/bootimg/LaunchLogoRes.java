/*
 * Chooses the welcome logo drawable from the suffix of the channel name, returning 0 when the name
 * is null, ChannelConfig.showChannelLogo is off, or no suffix matches. BootPageView treats 0 as no
 * logo and then shows the app-name image instead. Each suffix includes its underscore, so "_r3"
 * does not match a name ending in "_r33".
 */
package cn.garmevio.bootimg;

import android.content.Context;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ChannelConfig;
import cn.garmevio.system.ThemeColors;

public class LaunchLogoRes {

    public static int getWelcomeLogo(Context context) {
        String channelName = ThemeColors.getChannelName(context);
        if (channelName != null && ChannelConfig.showChannelLogo) {
            // Checks run in order and the first match wins; "_r18" maps to the union logo rather
            // than a plain one.
            if (channelName.endsWith("_r3")) {
                return R.drawable.main_welcome_logo_r3;
            } else if (channelName.endsWith("_r10")) {
                return R.drawable.main_welcome_logo_r10;
            } else if (channelName.endsWith("_r12")) {
                return R.drawable.main_welcome_logo_r12;
            } else if (channelName.endsWith("_r18")) {
                return R.drawable.main_welcome_logo_union_r18;
            } else if (channelName.endsWith("_r19")) {
                return R.drawable.main_welcome_logo_r19;
            } else if (channelName.endsWith("_r20")) {
                return R.drawable.main_welcome_logo_r20;
            } else if (channelName.endsWith("_r31")) {
                return R.drawable.main_welcome_logo_r31;
            } else if (channelName.endsWith("_r33")) {
                return R.drawable.main_welcome_logo_r33;
            } else if (channelName.endsWith("_r34")) {
                return R.drawable.main_welcome_logo_r34;
            } else if (channelName.endsWith("_r35")) {
                return R.drawable.main_welcome_logo_r35;
            } else if (channelName.endsWith("_r39")) {
                return R.drawable.main_welcome_logo_r39;
            } else if (channelName.endsWith("_r40")) {
                return R.drawable.main_welcome_logo_r40;
            }
        }
        return 0;
    }

}
