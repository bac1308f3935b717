/*
 * Shows the list of conversations with strangers and keeps it current. The presenter loads rows
 * into strangerItems through showStrangers. New messages and changed user info then update that
 * list in place before the adapter is notified, and a swipe menu deletes a chat. initViews
 * registers with EventBus and MessageManager and creates the presenter, and onDestroy undoes all
 * three. A relation-change event triggers a reload. getLayout must run before initViews, because
 * it sets the context field that the presenter and adapter are built with.
 */
package com.velrivex.common.news.stranger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.garmevio.communitylib.R;
import cn.garmevio.utils.TimeUtils;

import com.velrivex.common.event.EventMessage;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.news.StrangerItemBean;
import com.velrivex.common.router.ActivityLauncher;
import com.velrivex.common.chatlist.widget.SwipeMenu;
import com.velrivex.common.chatlist.widget.SwipeMenuCreator;
import com.velrivex.common.chatlist.widget.SwipeMenuItem;
import com.velrivex.common.chatlist.widget.SwipeMenuLayout;
import com.velrivex.common.chatlist.widget.SwipeMenuListView;
import com.velrivex.common.mqtt.MqttHelper;
import com.velrivex.common.mqtt.MqttManager;
import com.velrivex.common.news.chat.ChatActivity;
import com.velrivex.common.news.chat.module.MessageManager;
import com.velrivex.common.news.stranger.presenter.StrangerContract;
import com.velrivex.common.news.stranger.presenter.StrangerPresenter;
import com.velrivex.common.news.stranger.adapter.StrangerAdapter;
import com.velrivex.common.smiley.parser.SmileyParser;
import com.velrivex.ctrls.TitleBarView;
import com.velrivex.ctrls.linktextview1.LinkTextBuilder;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.DisplayUtils;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.taltabex.core.model.ImMessage;
import com.taltabex.core.model.ImUserInfo;
import com.garnefen.circle.UserSession;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 陌生人对话列表
 */
public class StrangerActivity extends BaseActivity implements StrangerContract.StrangerView {
    /**
     * This is assigned only in getLayout and read by the presenter, the adapter, the statistics
     * calls and the chat launch, so it stays null until getLayout runs.
     */
    private Context context;

    public static void start(Context context) {
        ActivityLauncher.launch(context, "", null);
    }

    private String formatTime(long time) {
        // Callers pass value.time * 1000, so a message time of 0 gives 0 and an empty label, while
        // any time of 1 or more reaches at least 1000 and is formatted.
        if (time < 100) return "";
        return TimeUtils.format(Long.valueOf(time));
    }

    private void deleteStranger(final StrangerItemBean item) {
        // The MQTT unsubscribe and subscribe calls run on the io scheduler, and the row is removed
        // on the main thread because the adapter must be notified there; if either call throws,
        // accept is never reached and the row stays.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                MqttManager.getInstance().unsubscribe(item.getUserId(), "client");
                MqttManager.getInstance().subscribe(UserSession.getUserId(getContext()),
                        item.getUserId(), "client");
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                        if (result) {
                            strangerItems.remove(item);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Applies a batch of incoming messages: each one either updates the first row with the same
     * sender id or creates a new row at the top.
     */
    private void handleNewMessages(List<ImMessage> items) {
        if (items != null) {
            for (ImMessage value : items) {
                boolean itemUpdated = false;
                // The break means only the first matching row is updated, even if two rows share a
                // sender id.
                for (StrangerItemBean item : strangerItems) {
                    if (!item.getUserId().equals(value.senderId))
                        continue;

                    // An existing row gains one unread message, and its preview is replaced with
                    // the link-built text after smiley parsing.
                    item.setUnreadCount(item.getUnreadCount() + 1);
                    SmileyParser parser = new SmileyParser(getContext());
                    StringBuilder content = LinkTextBuilder.getInstance().build(value.content);
                    content = parser.parse(content, 35);
                    item.setContent(content.toString());
                    item.setTime(formatTime(value.time * 1000));
                    itemUpdated = true;
                    break;
                }

                // Two messages from a new sender in one batch give one row: the first creates it
                // at index 0 with unread 1, and the second finds it and raises unread to 2.
                if (!itemUpdated) {
                    StrangerItemBean item = new StrangerItemBean();
                    SmileyParser parser = new SmileyParser(getContext());
                    StringBuilder content = LinkTextBuilder.getInstance().build(value.content);
                    content = parser.parse(content, 35);
                    item.setContent(content.toString());
                    item.setUnreadCount(1);
                    item.setUserId(value.senderId);
                    item.setTime(formatTime(value.time * 1000));

                    // Only the nickname and avatar keys that are present are copied; if the extra
                    // string fails to parse, the row is still added without a name or avatar.
                    try {
                        JSONObject object = new JSONObject(value.extra);
                        if (object.has("nickname"))
                            item.setUserName(object.getString("nickname"));
                        if (object.has("avatar"))
                            item.setAvatar(object.getString("avatar"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // New senders are inserted at index 0, so the newest new conversation is
                    // listed first.
                    strangerItems.add(0, item);
                }

            }
            // The adapter is notified once per batch, after every message has been applied; a null
            // list changes nothing and sends no notify.
            adapter.notifyDataSetChanged();
        }
    }

    @BindView(R.id.title_bar_view)
    TitleBarView mTitleBarView;
    @BindView(R.id.swipe_menu_list_view)
    SwipeMenuListView mSwipeMenuListView;
    /**
     * This single list instance is passed to the adapter and read by every handler, so its
     * contents are changed in place and the field is never reassigned.
     */
    private List<StrangerItemBean> strangerItems = new ArrayList<>();
    private StrangerAdapter adapter;
    private StrangerPresenter presenter;

    /**
     * Copies a changed nickname and avatar onto every row whose non-empty user id matches, then
     * refreshes the list.
     */
    private MessageManager.MessageListener chatListener = new MessageManager.MessageListener() {
        @Override
        public void onUserInfoChanged(final ImUserInfo info) {
            // The update is dropped if the info is null or the adapter has not yet been created in
            // initViews.
            if(info == null || adapter == null || strangerItems == null) return;

            // The matching loop runs on the io scheduler, and the adapter is notified on the main
            // thread only after the loop has finished.
            Observable.fromCallable(new Callable<List>() {
                @Override
                public List call() throws Exception {
                    for(int i = 0; i < strangerItems.size(); i++) {
                        if(!TextUtils.isEmpty(strangerItems.get(i).getUserId())
                                && strangerItems.get(i).getUserId().equals(info.userId)) {
                            strangerItems.get(i).setUserName(info.nickname);
                            strangerItems.get(i).setAvatar(info.avatar);
                        }
                    }

                    return strangerItems;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List>() {
                        @Override
                        public void accept(List list) throws Exception {
                            refreshAdapter(list);
                        }

                        public void refreshAdapter(List list) throws Exception {
                            if(adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    };
    @Override
    public Object getLayout() {
        context = this;
        return R.layout.activity_stranger;
    }

    @Override
    public void handleIntent(Intent intent) {
        // The presenter is created in initViews, so this load needs initViews to have already run.
        super.handleIntent(intent);
        presenter.loadStrangers();
    }

    @Override
    public void showStrangers(List<StrangerItemBean> items) {
        // This ends the pull-to-refresh state and turns off load-more, because the whole list
        // arrives at once.
        mSwipeMenuListView.onRefreshComplete();
        mSwipeMenuListView.setHasMore(false);
        // clear followed by addAll keeps the same list instance that the adapter and handlers
        // hold.
        strangerItems.clear();
        strangerItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        // This registers with EventBus and MessageManager; both are undone in onDestroy.
        EventBus.getDefault().register(this);
        MessageManager.addListener(chatListener);
        ButterKnife.bind(this);
        presenter = new StrangerPresenter(context);
        presenter.attachView(this);
        mTitleBarView.setTitle(getString(R.string.stranger_title));

        adapter = new StrangerAdapter(context, strangerItems);
        mSwipeMenuListView.setAdapter(adapter);

        SwipeMenuListView lv = mSwipeMenuListView;
        // The cache hint of 0, the fully transparent selector and the zero divider height remove
        // the press highlight and row dividers.
        lv.setCacheColorHint(0);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        cd.setAlpha(0);
        lv.setSelector(cd);
        lv.setDividerHeight(0);
        // 设置删除按钮
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Menus are built only for rows whose view type is 9527; other rows get no delete
                // button.
                if (menu.getViewType() != 9527) return;
                SwipeMenuItem openItem = new SwipeMenuItem(getContext());
                // set item background
                openItem.setBackground(new ColorDrawable(0xFFFE5656));
                // set item width
                openItem.setWidth(DisplayUtils.dpToPx(136));
                // set item title
                openItem.setTitleSize(16);
                openItem.setTitleColor(0xFFFFFFFF);
                openItem.setTitle(getString(R.string.stranger_slide_delete));
                // add to menu
                menu.addMenuItem(openItem);
            }
        }    ;
        mSwipeMenuListView.setMenuCreator(creator);
    }

    @Override
    public void showToast(String text) {
        ToastUtils.show(getContext(), text);
    }

    @Override
    public void onMessagesReceived(List<ImMessage> message) {
        handleNewMessages(message);
    }

    @Override
    public void initListeners() {
        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This records a statistics event, then opens the chat with the peer's id and
                // name, the current user's id and name, and the flag true.
                CircleShenCeStat.onEventById(context, R.string.消息_陌生人消息页面_点击消息内容);
                ChatActivity.open(context,
                        strangerItems.get(position).getUserId(),
                        UserSession.getUserId(getContext()),
                        strangerItems.get(position).getUserName(),
                        UserSession.getUserName(getContext()),
                        true
                );
                // The unread count is reset only in this row after the chat opens, and the list is
                // redrawn to hide the badge.
                strangerItems.get(position).setUnreadCount(0);
                adapter.notifyDataSetChanged();
            }
        });

        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(View parent, int position, SwipeMenu menu, int index) {
                // Only swipes coming from a SwipeMenuLayout are handled; anything else returns
                // false at once.
                if(!(parent instanceof SwipeMenuLayout))
                    return false;

                // Index 0 is the single delete item made by the creator. The chat is deleted and
                // unread is cleared at once, but the row itself is removed later, once
                // deleteStranger's background work finishes.
                if(index == 0) {
                    MqttManager.getInstance().deleteChat(
                            strangerItems.get(position).getUserId(), "client");
                    MqttHelper.getInstance().clearUnread();
                    deleteStranger(strangerItems.get(position));
                }
                return false;
            }
        });
        mTitleBarView.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleShenCeStat.onEventById(context, R.string.消息_陌生人消息页面_点击返回);
                finish();
            }
        });
    }

    @Override
    public void stopRefresh() {
        mSwipeMenuListView.onRefreshComplete();
    }

    @Override
    public void showEmpty() {
        mSwipeMenuListView.onRefreshComplete();
        mSwipeMenuListView.setHasMore(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes both registrations made in initViews and then releases the presenter.
        EventBus.getDefault().unregister(this);
        MessageManager.removeListener(chatListener);
        presenter.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event == null) return;

        EventId id = event.getEventId();
        // Every event is consumed here, whatever its id, but only a relation change triggers a
        // reload.
        event.consume();
        if (id == EventId.CHANGE_RELATION_SUCCESS) {
            presenter.loadStrangers();
        }
    }
}
