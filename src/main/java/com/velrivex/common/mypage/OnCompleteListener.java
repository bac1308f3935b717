package com.velrivex.common.mypage;

/** Told when a list page has finished refreshing. */
public interface OnCompleteListener {
    void onComplete();
}
