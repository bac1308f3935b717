package app.share2;

/**
 * 类描述：分享回调结果对象
 */
public class ShareResult
{
}
