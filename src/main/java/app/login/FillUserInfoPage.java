package app.login;

public class FillUserInfoPage {
}
