package app.login;

public class MobileLoginView {
}
