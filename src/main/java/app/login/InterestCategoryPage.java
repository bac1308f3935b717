package app.login;

public class InterestCategoryPage {
}
