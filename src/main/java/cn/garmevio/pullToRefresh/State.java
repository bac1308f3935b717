/*
 * Pull-to-refresh phases that HeaderView.setState switches between.
 */
package cn.garmevio.pullToRefresh;

public enum State {
    REFRESHING, RELEASE_TO_REFRESH, NONE, PULL_TO_REFRESH, RESET
}
