package com.elnenor.socialitylib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import cn.garmevio.community.InterphotoIMConnect;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingManager;

import com.elnenor.socialitylib.appointment.AppointmentActivity;
import com.elnenor.socialitylib.appointment.AppointmentContract;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.mqttchat.VideoCompService;
import com.elnenor.socialitylib.permission.DangerousPermissions;
import com.elnenor.socialitylib.ui.widget.cardgroupview.CardGroupView;
import com.elnenor.socialitylib.util.Configure;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ImBackend;
import stubserver.SocialBackend;
import stubserver.StubServer;
import stubserver.WalletBackend;

/**
 * Starts the social pages as a host app does (README, part social): the app started with the stand-in
 * server (PocoCamera, the privacy terms agreed), its user signed in, that user handed to the social
 * library, the social chat connected (InterphotoIMConnect), then a page started from the app.
 */
public class SocialHostSupport {
    public static PocoCamera app;

    /** The stand-in server started and its social, IM and wallet backends emptied. */
    public static SocialBackend backends() throws Exception {
        StubServer.start();
        // the social client is made once per process: made again, it takes the setting's base URL
        ApiHelper.resetRequestBaseUrl();
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        ((ImBackend) StubServer.handler("/im/")).reset();
        ((WalletBackend) StubServer.handler("/wallet/")).reset();
        SocialBackend social = (SocialBackend) StubServer.handler("/social/");
        social.reset();
        return social;
    }

    /**
     * The app started, its user signed in, the user's social account handed to the social library
     * and the social chat connected.
     */
    public static void signIn(String userId, String nickname) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // the community's publish queue binds its compress service on start, as Android would
        com.velrivex.common.videocomp.VideoCompService compress = Robolectric.buildService(com.velrivex.common.videocomp.VideoCompService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(
                new ComponentName(context, com.velrivex.common.videocomp.VideoCompService.class), compress.onBind(new Intent()));
        app = StartTestSupport.startAndAgree();
        SettingManager account = SettingManager.getAccount(context);
        // the app's own account (its community chat signs in with it), and the social account
        account.setUserId("app-" + userId);
        account.setAccessToken("app-t" + userId);
        account.setNickname(nickname);
        SettingManager.save(context);
        Configure.setUserId(context, userId);
        Configure.setAccessToken(context, "t" + userId);
        Configure.setUserName(context, nickname);
        shadowOf(context).declareComponentUnbindable(new ComponentName(context, VideoCompService.class));
        InterphotoIMConnect.getInstance().connetIM();
        waitFor(() -> SocialityMQTTChat.getInstance().isConnected());
    }

    /** The page started from the app as the host starts it. */
    public static <T extends Activity> T open(Class<T> page) {
        app.startActivity(new Intent(app, page));
        Intent started = shadowOf(app).getNextStartedActivity();
        T activity = Robolectric.buildActivity(page, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity the page started, built. */
    public static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue(started != null && page.getName().equals(started.getComponent().getClassName()));
        T activity = Robolectric.buildActivity(page, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The matching page started by the host: its device report and the user data loaded, then a
     * location fix handed to its presenter (the map SDK finds none under Robolectric), and its
     * cards loaded.
     */
    public static AppointmentActivity matchingPage(SocialBackend social, String userId) throws Exception {
        // the page's loading rings animate forever: a paused choreographer lets the looper idle
        ShadowChoreographer.setPaused(true);
        // the user lets the page locate them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DangerousPermissions.LOCATION);
        AppointmentActivity page = open(AppointmentActivity.class);
        Field userData = AppointmentActivity.class.getDeclaredField("isGetUserInfo");
        userData.setAccessible(true);
        waitFor(() -> {
            try {
                return social.device(userId) != null && userData.getBoolean(page);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Field presenter = AppointmentActivity.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        java.lang.reflect.Method fix = AppointmentContract.Presenter.class.getDeclaredMethod("requestPostLocation", String.class, String.class);
        fix.setAccessible(true);
        fix.invoke(presenter.get(page), "113.26", "23.12");
        waitFor(() -> !cards(page).isEmpty());
        return page;
    }

    /** The cards the matching page holds. */
    public static List<?> cards(AppointmentActivity page) {
        try {
            Field deck = CardGroupView.class.getDeclaredField("mAllCardData");
            deck.setAccessible(true);
            return (List<?>) deck.get(page.findViewById(R.id.cardGroup));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the matching page's like button. */
    public static void like(AppointmentActivity page) throws Exception {
        Field button = CardGroupView.class.getDeclaredField("mLikeBtn");
        button.setAccessible(true);
        android.view.View like = (android.view.View) button.get(page.findViewById(R.id.cardGroup));
        assertTrue(like.isShown() && like.getWidth() > 0);
        like.performClick();
    }

    /** The chat with a member who likes the user back: liked on the matching page, opened from the match page. */
    public static com.elnenor.socialitylib.chat.IMChatActivity chatWithMatch(SocialBackend social, String userId, String match) throws Exception {
        social.setLike(match, userId);
        AppointmentActivity matching = matchingPage(social, userId);
        like(matching);
        waitFor(() -> shadowOf(matching).peekNextStartedActivity() != null);
        org.robolectric.android.controller.ActivityController<com.elnenor.socialitylib.routepage.MatchTwoActivity> page =
                Robolectric.buildActivity(com.elnenor.socialitylib.routepage.MatchTwoActivity.class, shadowOf(matching).getNextStartedActivity()).setup();
        tap(page.get().findViewById(R.id.tvStartChat));
        com.elnenor.socialitylib.chat.IMChatActivity chat = next(page.get(), com.elnenor.socialitylib.chat.IMChatActivity.class);
        // the match page closed itself: it goes, as on a device
        page.destroy();
        return chat;
    }

    /** My profile, opened from the matching page's button. */
    public static com.elnenor.socialitylib.mine.MineActivity myProfile(SocialBackend social, String userId) throws Exception {
        AppointmentActivity matching = matchingPage(social, userId);
        tap(matching.findViewById(R.id.toMyZone));
        return next(matching, com.elnenor.socialitylib.mine.MineActivity.class);
    }

    /** A row of my profile's "more" popup, tapped. */
    public static void moreRow(com.elnenor.socialitylib.mine.MineActivity mine, int row) {
        tap(mine.findViewById(R.id.ivMineMore));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.View content = popup.getContentView();
        content.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        draw(content, "social-more-popup");
        tap(content.findViewById(row));
    }

    /** The first view under the view that shows with the id, or the text view showing the text; or null. */
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T find(android.view.View view, Object idOrText) {
        if (view == null) {
            return null;
        }
        if (idOrText.equals(view.getId()) && view.isShown()
                || view instanceof android.widget.TextView && idOrText.equals(((android.widget.TextView) view).getText().toString())) {
            return (T) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), idOrText);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    /** The content of the popup shown last, laid out on the screen. */
    public static android.view.View popup() {
        android.view.View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        layOut(content);
        return content;
    }

    /** A tap on a view that shows and has a size. */
    public static void tap(android.view.View view) {
        windowLaidOut(view);
        assertTrue(view + " shown " + view.isShown() + ", " + view.getWidth() + "x" + view.getHeight(),
                view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The window of the view laid out, if its layout pass is still to come. */
    public static void windowLaidOut(android.view.View view) {
        if (view.isLayoutRequested() || view.getWidth() == 0) {
            // the window's layout pass, which a paused choreographer holds back
            android.view.View root = view.getRootView();
            root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, root.getLayoutParams() != null
                            && root.getLayoutParams().height == android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                            ? android.view.View.MeasureSpec.AT_MOST : android.view.View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
    }

    /** A tap by touch (down, then up at once) at the middle of a view that shows, for views that take touches, not clicks. */
    public static void touch(android.view.View view) {
        windowLaidOut(view);
        assertTrue(view.isShown() && view.getWidth() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A text the member's app sends to the user through the IM send server (it reaches the user over the broker). */
    public static void textFrom(String member, String userId, String text) throws Exception {
        com.google.gson.JsonObject token = ((ImBackend) StubServer.handler("/im/")).issueToken(member);
        com.taltabex.mqtt.entity.MQTTChatMsgVerS msg = com.elnenor.socialitylib.mqttchat.SocialityMsgUtils.createTextMsg(member, userId, text);
        String query = "?identify=" + member + "&expire=" + token.get("expire_in").getAsLong()
                + "&access_key=" + token.get("access_key").getAsString()
                + "&access_token=" + token.get("access_token").getAsString();
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(StubServer.start() + "/im/imcore/sender" + query).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (java.io.OutputStream out = post.getOutputStream()) {
            out.write(com.taltabex.mqtt.BaseMQTTChatVerS.msgToJsonStr(msg).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        assertTrue(post.getResponseCode() == 200);
        post.getInputStream().close();
    }

    /** The view laid out on a 1080 x 1920 screen, so lists bind their rows. */
    public static void layOut(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The view drawn to target/<name>.png, to look at. */
    public static void draw(android.view.View view, String name) {
        if (view.getWidth() == 0) {
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 1920);
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The chat signed out, if signIn connected it. */
    public static void signOut() {
        if (app != null) {
            app = null;
            InterphotoIMConnect.getInstance().stopCheckIMConnectState();
            SocialityMQTTChat.getInstance().closeBGMqtt();
        }
    }

    public static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
