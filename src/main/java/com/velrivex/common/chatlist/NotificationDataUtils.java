/*
 * A single shared instance keeps the friend pages' "new" flags, a chat unread count and a twitter
 * unread count, and passes each change to registered listeners. After startGetUnreadNoticCount
 * registers with NoticeManager, each count change sets every flag to whether its unread count is
 * above zero. The set*Read calls clear one flag by hand. State is written under the instance lock,
 * and notifyUpdate calls listeners outside it.
 */
package com.velrivex.common.chatlist;

import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.notice.NoticeManager;
import com.velrivex.common.serverapi.PageDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The "new" flags of the friend pages (show, circle, visitor, cupid, fans) and the chat unread count,
 * taken from NoticeManager's unread counts; the set*Read calls clear one flag after its page was
 * read. Each change is told to the listeners with the kind of notice it concerns.
 */
public class NotificationDataUtils {

    /**
     * TYPE_REPLY comes only from setReplyRead and TYPE_IM only from setImUnread; the other four
     * come from the NoticeManager listener, and show, circle and fans also from their set*Read
     * calls.
     */
    public enum Type {
        TYPE_SHOW, TYPE_CIRCLE, TYPE_CUPIC, TYPE_FANS, TYPE_REPLY, TYPE_IM
    }

    public interface OnNotificationUpdateListener {
        void onNotificationUpdate(PageDataInfo.NoticCountData noticCountData, int chatUnreadCount, int twitterUnreadCount, Type type);
    }

    private static NotificationDataUtils instance;

    private final List<OnNotificationUpdateListener> listeners = new ArrayList<>();
    /**
     * One flag object is handed to every listener and returned by getNoticCountLocal as is, so all
     * holders see the same changes.
     */
    private final PageDataInfo.NoticCountData noticCountData = new PageDataInfo.NoticCountData();
    private int imUnread;
    private int twitterUnread;

    private final NoticeManager.NoticeListener noticeListener = new NoticeManager.NoticeListener() {
        @Override
        public void onNoticeChanged(NoticeCountData data, int followArtUnread, int newFansUnread, int totalUnread) {
            // A null count object leaves every flag and count as it was and tells no one.
            if (data == null) {
                return;
            }
            synchronized (NotificationDataUtils.this) {
                noticCountData.show_new = data.show_unread > 0;
                noticCountData.circle_new = data.circle_unread > 0;
                noticCountData.visitor_new = data.visitor_unread > 0;
                noticCountData.cupid_new = data.cupid > 0;
                noticCountData.fans_new = data.new_fans_unread > 0;
                // Copied as given, without the clamp that setImUnread applies.
                twitterUnread = data.friend_action_unread;
            }
            // Four notices go out even when nothing changed; visitor_new has no type of its own.
            notifyUpdate(Type.TYPE_SHOW);
            notifyUpdate(Type.TYPE_CIRCLE);
            notifyUpdate(Type.TYPE_CUPIC);
            notifyUpdate(Type.TYPE_FANS);
        }
    };

    /**
     * Made on first call; the class lock keeps two threads from each creating one.
     */
    public static synchronized NotificationDataUtils getInstance() {
        if (instance == null) {
            instance = new NotificationDataUtils();
        }
        return instance;
    }

    /** Follows NoticeManager's counts from now on. */
    public void startGetUnreadNoticCount() {
        NoticeManager.getInstance().addListener(noticeListener);
    }

    public synchronized PageDataInfo.NoticCountData getNoticCountLocal() {
        return noticCountData;
    }

    public synchronized int getChatIconUnreadCount() {
        return imUnread;
    }

    public void setImUnread(int count) {
        synchronized (this) {
            // Negative counts are clamped, so setImUnread(-3) stores 0.
            imUnread = Math.max(0, count);
        }
        notifyUpdate(Type.TYPE_IM);
    }

    public void setShowRead() {
        synchronized (this) {
            noticCountData.show_new = false;
        }
        notifyUpdate(Type.TYPE_SHOW);
    }

    public void setCircleRead() {
        synchronized (this) {
            noticCountData.circle_new = false;
        }
        notifyUpdate(Type.TYPE_CIRCLE);
    }

    public void setFansRead() {
        synchronized (this) {
            noticCountData.fans_new = false;
        }
        notifyUpdate(Type.TYPE_FANS);
    }

    public void setReplyRead() {
        NoticeManager.getInstance().clearReplyUnread();
        notifyUpdate(Type.TYPE_REPLY);
    }

    public synchronized void addNotificationUpdateListener(OnNotificationUpdateListener listener) {
        // Null and duplicate listeners are ignored, so a listener is told once per notice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeNotificationUpdateListener(OnNotificationUpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyUpdate(Type type) {
        List<OnNotificationUpdateListener> copy;
        int chat;
        int twitter;
        synchronized (this) {
            // Copying the listeners lets a listener add or remove listeners while being told; the
            // flag object is passed uncopied.
            copy = new ArrayList<>(listeners);
            chat = imUnread;
            twitter = twitterUnread;
        }
        for (OnNotificationUpdateListener listener : copy) {
            listener.onNotificationUpdate(noticCountData, chat, twitter, type);
        }
    }
}
