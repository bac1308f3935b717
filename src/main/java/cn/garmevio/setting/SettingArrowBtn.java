package cn.garmevio.setting;

public class SettingArrowBtn {
}
