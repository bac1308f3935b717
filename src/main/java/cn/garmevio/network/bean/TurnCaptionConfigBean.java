package cn.garmevio.network.bean;

/**
 * The caption service's settings (TurnSubtitle/config): the speech service's app id and secret,
 * the free and member run counts and the mode (1: the text track shows the caption entry), which
 * the editor keeps in VideoTextState when it starts.
 */
public class TurnCaptionConfigBean {
    private String app_id;
    private String app_secret;
    private int free_num;
    private int vip_num;
    private int mode;

    public String getAppId() {
        return app_id;
    }

    public String getAppSecret() {
        return app_secret;
    }

    public int getFreeNum() {
        return free_num;
    }

    public int getVipNum() {
        return vip_num;
    }

    public int getMode() {
        return mode;
    }
}
