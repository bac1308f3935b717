package cn.garmevio.network.bean;

/**
 * The caption service's settings (TurnSubtitle/config): the speech service's app id and secret and
 * the free and member run counts, which TurnCaptionPage keeps in VideoTextState.
 */
public class TurnCaptionConfigBean {
    private String app_id;
    private String app_secret;
    private int free_num;
    private int vip_num;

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
}
