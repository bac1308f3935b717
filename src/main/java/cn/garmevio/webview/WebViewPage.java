package cn.garmevio.webview;

public class WebViewPage {
}
