package cn.garmevio.login.util;

public class EditTextStyler {
}
