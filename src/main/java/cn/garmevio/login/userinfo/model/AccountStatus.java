/*
 * Carries the account-state code that an account status check reports.
 */
package cn.garmevio.login.userinfo.model;

public class AccountStatus {
    public int status;
}
