/*
 * Plain holder of per-platform app keys, secrets and callback URLs as public strings, with no
 * defaults or checks, so any field that is not set stays null.
 */
package cn.garmevio.shareTools;

/**
 * The platforms' app keys, copied into BlogConfig by ShareTools.setBlogConfig.
 */
public class ShareLicenses
{
	public String typeNum;
	public String douBanCallBackUrl;
	public String douBanAppKey;
	public String douBanAppSecret;
	public String faceBookCallBackUrl;
	public String faceBookAppKey;
	public String faceBookAppSecret;
	public String QzoneCallBackUrl;
	public String QzoneAppKey;
	public String renrenCallBackUrl;
	public String renrenAppKey;
	public String renrenAppSecret;
	public String sinaUid;
	public String sinaCallBackUrl;
	public String sinaAppKey;
	public String sinaAppSecret;
	public String tengxunCallBackUrl;
	public String tengxunAppKey;
	public String tengxunAppSecret;
	public String tumblrCallBackUrl;
	public String tumblrAppKey;
	public String tumblrAppSecret;
	public String twitterCallBackUrl;
	public String twitterAppKey;
	public String twitterAppSecret;
	public String weixinAppKey;
	public String weixinAppSecret;
	/**
	 * The WeChat sign-in key and secret are held apart from the WeChat app key and secret above.
	 */
	public String weixinLoginKey;
	public String weixinLoginSecret;
	public String yixinAppID;
}
