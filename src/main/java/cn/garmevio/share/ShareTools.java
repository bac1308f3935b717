package cn.garmevio.share;

import android.content.Context;

/**
 * The share tools (cn.garmevio.shareTools.ShareTools) with the binding listener of the share page.
 */
public class ShareTools extends cn.garmevio.shareTools.ShareTools {
    public ShareTools(Context context) {
        super(context);
    }

    public void bindSina(final SharePage.BindCompleteListener listener) {
        bindSina(adapt(listener));
    }

    public void bindQzone(final SharePage.BindCompleteListener listener) {
        bindQzone(true, adapt(listener));
    }

    private static cn.garmevio.shareTools.ShareTools.BindCompleteListener adapt(final SharePage.BindCompleteListener l) {
        return new cn.garmevio.shareTools.ShareTools.BindCompleteListener() {
            @Override
            public void success(String token, String userId, String nickName, String gender, String headPath) {
                if (l != null) {
                    l.success();
                }
            }

            @Override
            public void fail(int lastError) {
                if (l != null) {
                    l.fail();
                }
            }
        };
    }
}
