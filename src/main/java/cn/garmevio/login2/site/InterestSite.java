package cn.garmevio.login2.site;

public class InterestSite {
}
