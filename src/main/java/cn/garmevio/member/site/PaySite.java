package cn.garmevio.member.site;

public class PaySite {
}
