package cn.garmevio.login.area;

public class AreaData {
}
