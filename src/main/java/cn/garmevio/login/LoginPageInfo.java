/*
 * Plain data holder for the login page's entered values and login result; every field is public
 * and starts as null.
 */
package cn.garmevio.login;

import cn.garmevio.loginlibs.info.LoginInfo;

public class LoginPageInfo {
    public String m_country;
    public String m_areaCodeNum;
    public String m_phoneNum;
    public String m_verityCode;
    public LoginInfo m_info;
    public String m_userIcon;//用户默认头像
}
