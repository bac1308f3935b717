package cn.garmevio.network.bean;

/**
 * The caption service's settings (TurnSubtitle/config); no caller reads a field of it yet.
 */
public class TurnCaptionConfigBean {
}
