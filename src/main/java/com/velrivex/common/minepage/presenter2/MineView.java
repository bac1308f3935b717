/*
 * Callbacks for the user's own page: show MineInfo, report media upload success or failure with
 * the UpLoadMediaInfo, signal refresh completion, show a toast, and report an avatar update or its
 * failure for a user id.
 */
package com.velrivex.common.minepage.presenter2;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.mine.MineInfo;
import com.velrivex.common.bean.mine.UpLoadMediaInfo;

public interface MineView extends LoadingView2
{
    void showMineInfo(MineInfo info);

    void onUploadSuccess(UpLoadMediaInfo avatarInfo);

    void onUploadFailed(UpLoadMediaInfo avatarInfo);

    void onRefreshComplete();

    void showToast(String msg);

    void onAvatarUpdated(String userId, String avatarUrl);

    void onAvatarUpdateFailed(String userId, String errorMsg);
}
