package cn.garmevio.login.userinfo;

public class DecorParams {
}
