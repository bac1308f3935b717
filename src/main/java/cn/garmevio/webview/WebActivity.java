package cn.garmevio.webview;

public class WebActivity {
}
