package cn.garmevio.webview.site;

public class WebSite {
}
