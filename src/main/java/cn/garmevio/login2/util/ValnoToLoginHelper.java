package cn.garmevio.login2.util;

public class ValnoToLoginHelper {
}
