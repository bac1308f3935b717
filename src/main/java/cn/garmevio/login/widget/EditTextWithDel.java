package cn.garmevio.login.widget;

public class EditTextWithDel {
}
