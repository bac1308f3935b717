package cn.garmevio.share;

public class WXCallbackManager {
}
