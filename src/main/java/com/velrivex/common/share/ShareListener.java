/*
 * Callback for a share action, given as a target id with its data, and for closing.
 */
package com.velrivex.common.share;

import com.velrivex.common.bean.ShareInfo;

public interface ShareListener {
    void onShare(int shareId, ShareInfo info);
    void onClose();
}
