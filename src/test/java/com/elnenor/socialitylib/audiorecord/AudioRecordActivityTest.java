package com.elnenor.socialitylib.audiorecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.mine.MineActivity;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.util.DataTransferHelper;
import com.elnenor.socialitylib.util.SharePreferenceUtils;
import com.elnenor.socialitylib.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.SocialBackend;
import stubserver.StubServer;

/**
 * Recording the voice introduction: my profile's voice row (started as the host starts the social
 * pages) opens the recorder, which lists the backend's ambient sounds; a take held over three seconds
 * is kept, and "complete" puts it into storage, saves its URL as the user's voice introduction and
 * hands the profile the saved copy and its id; the profile's voice edit button deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioRecordActivityTest {
    private SocialBackend backend;

    private static void dropService() throws Exception {
        Field instance = RetrofitFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // the social client takes the stand-in server from the stub.server setting
        ApiHelper.resetRequestBaseUrl();
        dropService();
        backend = (SocialBackend) StubServer.handler("/social/");
        backend.reset();
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), "userid", "s1");
    }

    @After
    public void tearDown() throws Exception {
        SocialHostSupport.signOut();
        ApiHelper.resetRequestBaseUrl();
        dropService();
    }

    private static View find(View view, Object mark) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && mark.equals(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId())) {
            return view;
        }
        if (view instanceof TextView && mark.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), mark);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view showing the words is on the screen. */
    private static void shows(View root, String words) {
        View text = find(root, words);
        assertTrue(words, text != null && text.isShown() && text.getAlpha() > 0);
    }

    /** The display's frames for a while, as on a phone: the page's slides and fades run (a paused choreographer holds them). */
    private static void frames(long ms) {
        org.robolectric.shadows.ShadowChoreographer.setPaused(false);
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            if (looper.isIdle()) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            } else {
                looper.runOneTask();
            }
        }
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    @Config(application = MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTakeIsUploadedSavedAsTheVoiceIntroductionAndDeleted() throws Exception {
        backend = SocialHostSupport.backends();
        backend.setMember("s1", "Sam");
        backend.setMember("m1", "Mia");
        backend.addAmbientSound("1", "Rain", new byte[]{1, 2});
        backend.addAmbientSound("2", "Cafe", new byte[]{3, 4});
        SocialHostSupport.signIn("s1", "Sam");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // my profile's voice row opens the recorder, which lists the ambient sounds it may mix in
        MineActivity mine = SocialHostSupport.myProfile(backend, "s1");
        SocialHostSupport.waitFor(() -> "Sam".equals(((TextView) mine.findViewById(R.id.tvName)).getText().toString()));
        SocialHostSupport.tap(mine.findViewById(R.id.voiceEmptyLayout));
        AudioRecordActivity page = SocialHostSupport.next(mine, AudioRecordActivity.class);
        frames(1000); // the page slides in
        SocialHostSupport.waitFor(() -> find(page.getWindow().getDecorView(), "Cafe") != null);
        assertNotNull(find(page.getWindow().getDecorView(), "Rain"));
        View root = page.getWindow().getDecorView();
        View mic = find(root, R.drawable.audio_record_button);
        assertNotNull(mic);
        // before a take: the page's title and line
        shows(root, "Record your voice introduction");
        shows(root, "Hold the button and say hello in 3 to 15 seconds,\nso others can hear who you are");
        SocialHostSupport.layOut(root);
        SocialHostSupport.draw(root, "social-voice-before-take");

        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // what the microphone wrote: the recorder's output file
        byte[] take = "a voice introduction".getBytes("UTF-8");
        File takeFile = new File(Utils.getSdcardPath() + Constant.PATH_USERICON + "/audioRecord.m4a");
        try (FileOutputStream out = new FileOutputStream(takeFile)) {
            out.write(take);
        }
        Thread.sleep(3200); // held over the three seconds a take needs
        frames(3200);
        // while holding, the hint over the timer
        shows(root, "Slide up to cancel");
        SocialHostSupport.draw(root, "social-voice-holding");
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 3200, MotionEvent.ACTION_UP, 5, 5, 0));
        frames(1500); // the page turns to the take's playback, with the ambient sounds to mix in
        SocialHostSupport.layOut(root);
        // (their row, drawn alone)
        SocialHostSupport.draw((View) find(root, "Rain").getParent().getParent(), "social-voice-ambient-sounds");
        // after the take: its title and line, and the choice of no ambient sound
        shows(root, "Add a background sound");
        shows(root, "Pick a sound to play behind your voice,\nor keep it as it is");
        shows(root, "None");
        SocialHostSupport.draw(root, "social-voice-after-take");

        View complete = find(root, page.getString(R.string.completion_complete));
        assertNotNull(complete);
        complete.performClick();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(page.isFinishing());

        String url = backend.voice("s1");
        assertNotNull(url);
        assertArrayEquals(take, backend.object(url));
        ShadowActivity shadow = shadowOf(page);
        assertEquals(android.app.Activity.RESULT_OK, shadow.getResultCode());
        String saved = shadow.getResultIntent().getStringExtra("VOICE_PATH");
        assertTrue(shadow.getResultIntent().getIntExtra("VOICE_ID", 0) > 0);
        byte[] copy = new byte[take.length];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(take.length, in.read(copy));
        }
        assertArrayEquals(take, copy);

        // back on my profile the voice shows; its edit button offers to delete it, which it is
        shadowOf(mine).receiveResult(page.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        SocialHostSupport.tap(mine.findViewById(R.id.ivVoiceEdit));
        SocialHostSupport.draw(SocialHostSupport.popup(), "social-voice-edit");
        SocialHostSupport.tap(find(SocialHostSupport.popup(), mine.getString(R.string.mine_delete)));
        SocialHostSupport.waitFor(() -> mine.findViewById(R.id.voiceEmptyLayout).isShown());
        assertTrue(backend.voice("s1") == null);
    }

    /** The recorder opened on its own (the microphone allowed), settled. */
    private static AudioRecordActivity openRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DataTransferHelper.getInstance().setData(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        AudioRecordActivity page = Robolectric.buildActivity(AudioRecordActivity.class).setup().get();
        idle(700);
        return page;
    }

    @Test
    public void aTakeUnderThreeSecondsIsDropped() throws Exception {
        AudioRecordActivity page = openRecorder();
        View root = page.getWindow().getDecorView();
        View mic = find(root, R.drawable.audio_record_button);
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        File takeFile = new File(Utils.getSdcardPath() + Constant.PATH_USERICON + "/audioRecord.m4a");
        try (FileOutputStream out = new FileOutputStream(takeFile)) {
            out.write(new byte[16]);
        }
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 5, 5, 0));
        assertNotNull(find(root, page.getString(R.string.audio_record_activity_less_3_seconds)));
        assertTrue(!takeFile.exists());
        assertTrue(backend.voice("s1") == null);
    }

    @Test
    public void aTakeCancelledBySlidingUpLeavesThePageWorking() throws Exception {
        AudioRecordActivity page = openRecorder();
        View root = page.getWindow().getDecorView();
        View mic = find(root, R.drawable.audio_record_button);
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // slid far up and let go within a second: the take is cancelled
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 5, -2000, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 5, -2000, 0));
        frames(1000);
        // the back button still closes the page
        SocialHostSupport.tap(find(root, R.drawable.audio_record_back));
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNoAmbientSoundsAKeptTakeOffersNone() throws Exception {
        AudioRecordActivity page = openRecorder(); // the backend lists no ambient sounds
        View root = page.getWindow().getDecorView();
        View mic = find(root, R.drawable.audio_record_button);
        long now = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        try (FileOutputStream out = new FileOutputStream(Utils.getSdcardPath() + Constant.PATH_USERICON + "/audioRecord.m4a")) {
            out.write(new byte[16]);
        }
        Thread.sleep(3200); // held over the three seconds a take needs
        frames(3200);
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 3200, MotionEvent.ACTION_UP, 5, 5, 0));
        frames(1500);
        shows(root, "None");
    }
}
