package com.velrivex.common.news.chat.module;

/**
 * How far a message's upload has gone: current of total.
 */
public class ProgressInfo {
    public int current;
    public int total;
}
