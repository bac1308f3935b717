package cn.garmevio.login.activity;

public class LoginActivitySite {
}
