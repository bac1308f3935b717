package cn.garmevio.share;

/**
 * Sending to WeChat: its caller hears how the send ended.
 */
public class SendWXAPI {
    /** The send could not be made (no WeChat, nothing to send). */
    public static final int RESULT_NOT_SENT = -2;
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;

    public interface WXCallListener {
        void onCallFinish(int result);
    }
}
