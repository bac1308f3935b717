package cn.garmevio.share;

public class SocialShareHelper {
}
