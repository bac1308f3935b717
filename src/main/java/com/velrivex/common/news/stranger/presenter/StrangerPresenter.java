/*
 * Reads the greeting chats from the community chat's message store on the io scheduler, turns them
 * into list items and hands them to the attached view on the main thread. loadStrangers cancels
 * any load still running before starting a new one, and destroy cancels it and drops the view. An
 * empty result shows the empty state; an error only stops the refresh.
 */
package com.velrivex.common.news.stranger.presenter;

import android.content.Context;

import cn.garmevio.utils.TimeUtils;

import com.velrivex.common.bean.news.StrangerItemBean;
import com.velrivex.common.mqtt_v2.ComunityMQTTChat;
import com.taltabex.mqtt.MQTTChatMsgDbVerS;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the stranger chats from the community chat's store: the chats whose last message is a
 * greeting ("sayHello" in its extra), newest first, with the sender's name and avatar from it.
 */
public class StrangerPresenter {

    private final Context context;
    private StrangerContract.StrangerView view;
    private Disposable loading;

    public StrangerPresenter(Context context) {
        this.context = context;
    }

    public void attachView(StrangerContract.StrangerView view) {
        this.view = view;
    }

    public void loadStrangers() {
        // Disposing first keeps an older, slower read from delivering after the newer one.
        if (loading != null) {
            loading.dispose();
        }
        loading = Observable.fromCallable(new Callable<List<StrangerItemBean>>() {
            @Override
            public List<StrangerItemBean> call() throws Exception {
                return readStrangers();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<StrangerItemBean>>() {
                    @Override
                    public void accept(List<StrangerItemBean> items) throws Exception {
                        // The view may have been dropped by destroy while the read was running.
                        if (view == null) return;
                        if (items.isEmpty()) {
                            view.showEmpty();
                        } else {
                            view.showStrangers(items);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (view != null) view.stopRefresh();
                    }
                });
    }

    private List<StrangerItemBean> readStrangers() {
        List<StrangerItemBean> items = new ArrayList<>();
        MQTTChatMsgDbVerS.ChatListInfo[] infos =
                MQTTChatMsgDbVerS.getChatListOfSayhello(ComunityMQTTChat.getInstance().getDBDir());
        // A null from the store is treated as no chats, so the view shows its empty state.
        if (infos == null) {
            return items;
        }
        Arrays.sort(infos, new Comparator<MQTTChatMsgDbVerS.ChatListInfo>() {
            @Override
            public int compare(MQTTChatMsgDbVerS.ChatListInfo a, MQTTChatMsgDbVerS.ChatListInfo b) {
                // Comparing b to a sorts by last message time, newest first.
                return Long.compare(b.lastMsg.time, a.lastMsg.time);
            }
        });
        for (MQTTChatMsgDbVerS.ChatListInfo info : infos) {
            MQTTChatMsgVerS last = info.lastMsg;
            StrangerItemBean item = new StrangerItemBean();
            item.setUserId(info.userId);
            item.setContent(last.txt_content);
            item.setUnreadCount(info.unreadMsgCount);
            // Times under 100 show as blank; others are multiplied by 1000 before formatting, e.g.
            // 1500 becomes 1500000.
            item.setTime(last.time < 100 ? "" : TimeUtils.format(last.time * 1000));
            try {
                JSONObject extra = new JSONObject(last.extra);
                // The name falls back to the user id, and the avatar to null, when the extra lacks
                // them.
                item.setUserName(extra.optString("nickname", info.userId));
                item.setAvatar(extra.optString("avatar", null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            items.add(item);
        }
        return items;
    }

    public void destroy() {
        if (loading != null) {
            loading.dispose();
        }
        // After this a pending callback finds no view and does nothing.
        view = null;
    }
}
