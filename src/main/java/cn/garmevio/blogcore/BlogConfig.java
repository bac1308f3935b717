/*
 * Holds app keys, secrets, redirect addresses and site addresses for third-party sharing platforms
 * as public static fields that are not final. Every class in the process therefore reads and
 * writes one shared copy, and any code may overwrite a value at run time. Most fields start empty,
 * so they need assigning before anything that reads them runs.
 */
package cn.garmevio.blogcore;

/**
 * 第三方平台的app key等配置
 */
public class BlogConfig
{
	public static String weiboAppKey = "";
	public static String weiboAppSecret = "";
	public static String siteUrl = "http://www.photo-site.example";
	public static String weiboRedirectUrl = "";
	public static String qzoneRedirectUrl = "";
	public static String homeUrl = "http://photo-site.example";
	public static String pocoSiteUrl = "http://www.photo-site.example";

	public static String twitterKey = "";
	public static String twitterSecret = "";

	/**
	 * QqShare copies qqAppId into each instance when that instance is constructed. The id has to
	 * be assigned before then, and later changes never reach an existing QqShare.
	 */
	public static String qqAppId = "";
	public static String qqAppKey = "";
	/**
	 * QqShare does not read this field; its requests build their own graph.qq.com addresses.
	 */
	public static String qqAuthUrl = "http://auth.qq.com";
	public static String qqRedirectUrl = "";

	public static String WX_APP_ID = "";
	public static String WX_APP_SECRET = "";

	// set by ShareTools.setBlogConfig
	public static String POCO_TYPE_NUMBER = "";
	public static String DOUBAN_CALLBACK_URL = "";
	public static String DOUBAN_CONSUMER_KEY = "";
	public static String DOUBAN_CONSUMER_SECRET = "";
	public static String FACEBOOK_CALLBACK_URL = "";
	public static String FACEBOOK_CONSUMER_KEY = "";
	public static String FACEBOOK_CONSUMER_SECRET = "";
	public static String QZONE_CALLBACK_URL = "";
	public static String QZONE_CONSUMER_KEY = "";
	public static String RENREN_CALLBACK_URL = "";
	public static String RENREN_CONSUMER_KEY = "";
	public static String RENREN_CONSUMER_SECRET = "";
	public static String SINA_UID = "";
	public static String SINA_CALLBACK_URL = "";
	public static String SINA_CONSUMER_KEY = "";
	public static String SINA_CONSUMER_SECRET = "";
	public static String TENGXUN_CALLBACK_URL = "";
	public static String TENGXUN_CONSUMER_KEY = "";
	public static String TENGXUN_CONSUMER_SECRET = "";
	public static String TUMBLR_CALLBACK_URL = "";
	public static String TUMBLR_CONSUMER_KEY = "";
	public static String TUMBLR_CONSUMER_SECRET = "";
	public static String TWITTER_CALLBACK_URL = "";
	public static String TWITTER_CONSUMER_KEY = "";
	public static String TWITTER_CONSUMER_SECRET = "";
	public static String WEIXIN_CONSUMER_KEY = "";
	public static String WEIXIN_CONSUMER_SECRET = "";
	public static String WEIXIN_LOGIN_KEY = "";
	public static String WEIXIN_LOGIN_SECRET = "";
	public static String YIXIN_CONSUMER_KEY = "";
}
