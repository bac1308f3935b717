package cn.garmevio.share;

public class ShareTools {
}
