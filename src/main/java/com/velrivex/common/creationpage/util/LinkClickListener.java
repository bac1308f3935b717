package com.velrivex.common.creationpage.util;

public interface LinkClickListener {
    void onResult(String url);
}
