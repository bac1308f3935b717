package cn.garmevio.login2.view;

public class LoginStepView {
}
