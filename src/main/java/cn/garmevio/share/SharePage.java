package cn.garmevio.share;

public class SharePage {
}
