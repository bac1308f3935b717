package cn.garmevio.share;

public class SendWXAPI {
}
