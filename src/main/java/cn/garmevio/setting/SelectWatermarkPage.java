package cn.garmevio.setting;

public class SelectWatermarkPage {
}
