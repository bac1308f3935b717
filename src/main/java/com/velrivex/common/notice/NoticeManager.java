package com.velrivex.common.notice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.news.NoticeCountData;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Keeps the unread counts of the community notices (notice/unreadCount), refreshes them and tells
 * the listeners when they change. The clear* calls zero one count locally after its page was read.
 */
public class NoticeManager {

    public interface NoticeListener {
        void onNoticeChanged(NoticeCountData data, int followArtUnread, int newFansUnread, int totalUnread);
    }

    private static final long REFRESH_INTERVAL = 60 * 1000;

    private static NoticeManager instance;

    private final List<NoticeListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context appContext;
    private NoticeCountData noticeCount;
    private int actionStatus;
    private boolean started;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!started || appContext == null) {
                return;
            }
            refreshInBackground(appContext);
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    public static synchronized NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public void start(Context context) {
        init(context);
        if (started) {
            return;
        }
        started = true;
        handler.post(refreshTask);
    }

    public synchronized NoticeCountData getNoticeCount() {
        return noticeCount;
    }

    /**
     * Asks the server for the unread counts on the calling thread; keeps and announces them.
     * Returns null when the request fails.
     */
    public NoticeCountData fetchNoticeCount(Context context) {
        NoticeCountData data = null;
        try {
            String req = RequestBuilder2.buildRequestParams(context, new JSONObject());
            Response<BaseModel<NoticeCountData>> response =
                    ApiClient.getInstance().getApiService().getUnreadCount(req).execute();
            BaseModel<NoticeCountData> body = response.body();
            if (body != null && body.getData() != null) {
                data = body.getData().getResult();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null) {
            synchronized (this) {
                noticeCount = data;
                actionStatus = data.action_status;
            }
            notifyListeners();
        }
        return data;
    }

    public void refreshInBackground(final Context context) {
        if (context == null) {
            return;
        }
        final Context ctx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchNoticeCount(ctx);
            }
        }, "notice-refresh").start();
    }

    public synchronized void addListener(NoticeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NoticeListener listener) {
        listeners.remove(listener);
    }

    public synchronized int getFollowArtUnreadCount() {
        return noticeCount == null ? 0 : noticeCount.follow_art_unread;
    }

    public synchronized void setActionStatus(int status) {
        actionStatus = status;
        if (noticeCount != null) {
            noticeCount.action_status = status;
        }
    }

    /** True while the user's action status is unset (0). */
    public synchronized boolean isIdle() {
        return actionStatus == 0;
    }

    public void clearPopMissionUnread() {
        synchronized (this) {
            if (noticeCount == null) return;
            noticeCount.pop_mission_unread = 0;
        }
        notifyListeners();
    }

    public void clearDarApplyUnread() {
        synchronized (this) {
            if (noticeCount == null) return;
            noticeCount.dar_apply_unread = 0;
        }
        notifyListeners();
    }

    public void clearFollowArtUnread() {
        synchronized (this) {
            if (noticeCount == null) return;
            noticeCount.follow_art_unread = 0;
        }
        notifyListeners();
    }

    public void clearSystemUnread() {
        synchronized (this) {
            if (noticeCount == null) return;
            noticeCount.unread = Math.max(0, noticeCount.unread - noticeCount.system_unread);
            noticeCount.system_unread = 0;
        }
        notifyListeners();
    }

    public void clearReplyUnread() {
        synchronized (this) {
            if (noticeCount == null) return;
            noticeCount.unread = Math.max(0, noticeCount.unread - noticeCount.reply_unread);
            noticeCount.reply_unread = 0;
        }
        notifyListeners();
    }

    public void clearLikeUnread() {
        synchronized (this) {
            if (noticeCount == null) return;
            noticeCount.unread = Math.max(0, noticeCount.unread - noticeCount.like_unread);
            noticeCount.like_unread = 0;
        }
        notifyListeners();
    }

    public void clearNewFansUnread() {
        synchronized (this) {
            if (noticeCount == null) return;
            noticeCount.unread = Math.max(0, noticeCount.unread - noticeCount.new_fans_unread);
            noticeCount.new_fans_unread = 0;
        }
        notifyListeners();
    }

    /** Forgets the counts (on logout) and stops the periodic refresh. */
    public void clear() {
        synchronized (this) {
            noticeCount = null;
            actionStatus = 0;
        }
        started = false;
        handler.removeCallbacks(refreshTask);
        notifyListeners();
    }

    private void notifyListeners() {
        final NoticeCountData data;
        final List<NoticeListener> copy;
        synchronized (this) {
            data = noticeCount;
            copy = new ArrayList<>(listeners);
        }
        final int follow = data == null ? 0 : data.follow_art_unread;
        final int fans = data == null ? 0 : data.new_fans_unread;
        final int total = data == null ? 0 : data.unread;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (NoticeListener listener : copy) {
                    listener.onNoticeChanged(data, follow, fans, total);
                }
            }
        });
    }
}
