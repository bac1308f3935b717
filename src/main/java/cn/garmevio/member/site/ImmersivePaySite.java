package cn.garmevio.member.site;

/**
 * The VIP purchase page drawn under the status bar (the page keeps its content below it).
 */
public class ImmersivePaySite extends PaySite {
}
