package cn.garmevio.setting.navigation;

public class PageNavigator {
}
