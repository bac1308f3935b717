package com.velrivex.framework;

/**
 * 社区请主应用登录或绑定手机时交给主应用的监听
 */
public interface OnOutSiteLoginListener {
}
