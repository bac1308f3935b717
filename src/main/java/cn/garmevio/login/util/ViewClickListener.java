package cn.garmevio.login.util;

public interface ViewClickListener {
}
