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

	public static String qqAppId = "";
	public static String qqAppKey = "";
	public static String qqAuthUrl = "http://auth.qq.com";
	public static String qqRedirectUrl = "";

	public static String WX_APP_ID = "";
	public static String WX_APP_SECRET = "";
}
