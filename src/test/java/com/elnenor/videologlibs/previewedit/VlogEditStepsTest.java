/*
 * Drives the photo vlog editor through each step its material-tool panel opens, under Robolectric,
 * and checks what each step writes back. Each test builds an editor from a fixed two-photo,
 * two-scene suit with openEditor, presses a panel button, builds the started step activity from
 * the captured intent, and works its views through private fields read by reflection. backToEditor
 * then builds the editor the step starts and reads the rhythm data that MusicSuitManager holds for
 * the whole process. That shared data is why tearDown resets it. Later tests instead call
 * SaveProgressListener.onFinish directly in place of a real encode and check the pages that follow
 * a save.
 */
package com.elnenor.videologlibs.previewedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.res.values.ViewIds;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.utils.ScaleTouchListener;
import cn.garmevio.vlog.VlogInterPhotoPreviewActivity;

import com.elnenor.videologlibs.previewedit.forvlogtool.filter.FilterActivity;
import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.publishpage.PublishActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.filter.data.ColorTableType;
import com.elnenor.videologlibs.previewedit.forvlogtool.header.HeaderActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.setvideocover.SetVideoCoverActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.speed.SpeedActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionFilters;
import com.elnenor.videologlibs.previewedit.forvlogtool.transitionV2.TransitionV2Activity;
import com.elnenor.videologlibs.previewedit.music.MusicSuitManager;
import com.elnenor.videologlibs.utils.SettingsCache;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import media.encode.task.EncodeTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;
import ui.touch.PressScaleListener;

/**
 * The photo vlog editor's steps as its material-tool panel opens them (shown in the editor's
 * developer mode): each step edits the editor's rhythm data and hands it back to a new editor,
 * which plays it. The app itself (MyApplication) is set up as at start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VlogEditStepsTest {

    @Before
    public void setUp() {
        // The server starts before any editor is built, because the editor and the step activities
        // may reach it while they are created.
        StubServer.start();
        // The panel with the material-tool button only shows in developer mode, and this flag is
        // static, so it stays set for every later editor in the same test.
        VLogPreviewEditActivity.isDevMode = true;
    }

    @After
    public void tearDown() {
        // Static state lives for the whole JVM, so the flag and the shared rhythm data are reset
        // here; otherwise the next test class would start in developer mode with this test's suit.
        VLogPreviewEditActivity.isDevMode = false;
        MusicSuitManager.reset();
        StubServer.stop();
    }

    /**
     * Reads a private field by name, searching the object's own class first and then each
     * superclass in turn, because getDeclaredField only sees fields declared in that exact class.
     * The first class that declares the name wins, so a subclass field hides a superclass field of
     * the same name. If no class in the chain has it, NoSuchFieldException is thrown.
     */
    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** the editor as the media page opens it with a suit: two scenes of the bundled music over two photos */
    static VlogInterPhotoPreviewActivity openEditor() {
        // A null music path gives a suit whose template has no music file.
        return openEditor(null);
    }

    /** the same, with the suit's music at the given path */
    static VlogInterPhotoPreviewActivity openEditor(String music) {
        ArrayList<Image> images = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            CoverFrame frame = new CoverFrame();
            // Each photo gets its own CoverFrame; the value 2 is passed as the editor's scale type
            // and is not interpreted here.
            frame.setScaleType(2);
            images.add(new Image("/sdcard/DCIM/" + name + ".jpg", frame));
        }
        MusicRhythmData data = new MusicRhythmData();
        data.templateData = new MusicTemplateBean();
        data.templateData.ratio = -1;
        data.templateData.music = music;
        data.templateData.sceneList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Scene scene = new Scene();
            // Scenes sit back to back: i = 0 gives 0–500 and i = 1 gives 500–1000, so together
            // they fill the paragraph's 0–1000 span set below.
            scene.setSceneTime(i * 500, i * 500 + 500);
            data.templateData.sceneList.add(scene);
        }
        ParagraphBean paragraph = new ParagraphBean();
        paragraph.id = 1;
        paragraph.defaultDuration.first = 0L;
        paragraph.defaultDuration.second = 1000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VlogInterPhotoPreviewActivity.class);
        // The extra keys must match, character for character, what the activity reads, including
        // "music_aragraphBean".
        intent.putExtra("musicTemplate", data);
        intent.putExtra("music_aragraphBean", paragraph);
        intent.putExtra("music_images", images);
        // setup() runs create, start and resume; the idle after it runs whatever those posted to
        // the main looper, so the editor is fully built when it is returned.
        VlogInterPhotoPreviewActivity editor = Robolectric.buildActivity(VlogInterPhotoPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** the material-tool button, then a button of the tools panel */
    static void pressToolButton(VLogPreviewEditActivity editor, String button) throws Exception {
        ((ScaleTouchListener) field(editor.previewView, "touchListener")).onClick((View) field(editor.previewView, "materialToolButton"));
        // The tools panel's listener and buttons are fetched only after the material-tool click.
        // Both are called through onClick directly, which skips touch dispatch and any press
        // animation.
        Object tools = field(editor.previewView, "toolsView");
        ((PressScaleListener) field(tools, "clickListener")).onClick((View) field(tools, button));
    }

    /** the material-tool button, then a button of the tools panel; returns the step's intent */
    static Intent openStep(VLogPreviewEditActivity editor, String button) throws Exception {
        pressToolButton(editor, button);
        // the editor gives way to the step
        assertTrue(editor.isFinishing());
        // Takes the next intent from the shadow's queue of started activities; it is null if the
        // step started nothing.
        return shadowOf(editor).getNextStartedActivity();
    }

    /** the step hands its data to a new editor, which takes it up */
    static MusicRhythmData backToEditor(Activity step) {
        // The step must close itself when it hands data back; the intent it started must target
        // the plain editor class.
        assertTrue(step.isFinishing());
        Intent back = shadowOf(step).getNextStartedActivity();
        assertEquals(VLogPreviewEditActivity.class.getName(), back.getComponent().getClassName());
        // Building the editor from that intent lets it install the step's data into
        // MusicSuitManager. The returned value is therefore the shared manager's data, not a field
        // of the step.
        Robolectric.buildActivity(VLogPreviewEditActivity.class, back).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return MusicSuitManager.getRhythmData();
    }

    /**
     * Returns the item view at an adapter position. The list is first measured and laid out at an
     * exact 1080×1920, because a RecyclerView binds no view holders before layout, and the lookup
     * would then return null.
     */
    static View item(Object list, int position) {
        RecyclerView recycler = (RecyclerView) list;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theFilterStepsColourTableGoesBackToTheEditor() throws Exception {
        Intent intent = openStep(openEditor(), "filterButton");
        assertEquals(FilterActivity.class.getName(), intent.getComponent().getClassName());
        FilterActivity step = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        Object layout = field(step, "filterView");
        // Position 1 of the colour-table list is the one expected to map to ColorTableType.foodie.
        item(field(layout, "colorTableList"), 1).performClick();
        ((View) field(layout, "confirmButton")).performClick();
        assertEquals(ColorTableType.foodie, backToEditor(step).templateData.filterId);
    }

    @Test
    public void theSpeedStepsSceneSpeedAndReverseGoBackToTheEditor() throws Exception {
        Intent intent = openStep(openEditor(), "speedButton");
        assertEquals(SpeedActivity.class.getName(), intent.getComponent().getClassName());
        SpeedActivity step = Robolectric.buildActivity(SpeedActivity.class, intent).setup().get();
        Object panel = field(step, "speedView");
        ((View) field(panel, "slowInButton")).performClick();
        ((View) field(panel, "reverseButton")).performClick();
        ((View) field(panel, "closeButton")).performClick();
        // Only the first scene is checked; the slow-in press is expected to set its speedType to
        // 2, and the reverse press to set its reverse flag.
        Scene first = backToEditor(step).templateData.sceneList.get(0);
        assertEquals(2, first.speedType);
        assertTrue(first.isReverse());
    }

    @Test
    public void theTransitionStepsTransitionGoesBackToTheEditor() throws Exception {
        Intent intent = openStep(openEditor(), "transitionButton");
        assertEquals(TransitionV2Activity.class.getName(), intent.getComponent().getClassName());
        TransitionV2Activity step = Robolectric.buildActivity(TransitionV2Activity.class, intent).setup().get();
        Object layout = field(step, "layout");
        // Item 2 of the transition list must correspond to entry 2 of
        // TransitionFilters.getFilterTypes(), which is what the assertion below compares.
        item(field(layout, "transitionRecycler"), 2).performClick();
        ((View) field(layout, "confirmButton")).performClick();
        assertEquals(TransitionFilters.getFilterTypes()[2].getValue(), backToEditor(step).templateData.sceneList.get(0).transitionId);
    }

    @Test
    public void aDurationTooLongForANumberIsTakenAsTheScenesLength() throws Exception {
        Intent intent = openStep(openEditor(), "filterButton");
        FilterActivity step = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        Object layout = field(step, "filterView");
        ((View) field(item(field(layout, "sceneList"), 0), "addIcon")).performClick();
        Object panel = field(layout, "editPanel");
        assertEquals(View.VISIBLE, ((View) panel).getVisibility());
        ((android.widget.EditText) field(panel, "durationInput")).setText("99999999999");
        ((PressScaleListener) field(panel, "clickListener")).onClick((View) field(panel, "modifyButton"));
        // "99999999999" does not fit in an int (the maximum is 2147483647), so the panel falls
        // back to the scene's own length: scene 0 spans 0–500, giving "500".
        assertEquals("500", ((android.widget.TextView) field(panel, "durationView")).getText().toString());
    }

    @Test
    public void aFailedZipExportLeavesTheSuitsMusicWhereItWas() throws Exception {
        File music = new File(RuntimeEnvironment.getApplication().getFilesDir(), "suit.mp3");
        // Creates an empty file, so the suit's music path points at something that exists.
        new FileOutputStream(music).close();
        VlogInterPhotoPreviewActivity editor = openEditor(music.getAbsolutePath());
        // Clears earlier toasts, so the polling loop below only sees a toast raised by this
        // export.
        ShadowToast.reset();
        pressToolButton(editor, "exportButton");
        // the export packs the suit's files; the host has no stream transformer, so it reports a failure
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // The export runs off the main thread, so the loop sleeps and then drains the main
            // looper to deliver its toast, giving up after 100 rounds of 20 ms (about 2 s).
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("输出zip包失败", ShadowToast.getTextOfLatestToast());
        // The failed export must leave the template's music path exactly as it was before.
        assertEquals(music.getAbsolutePath(), MusicSuitManager.getRhythmData().templateData.music);
    }

    @Test
    public void theTitleStepsPickedVideoBecomesTheOpening() throws Exception {
        Intent intent = openStep(openEditor(), "backgroundButton");
        assertEquals(HeaderActivity.class.getName(), intent.getComponent().getClassName());
        HeaderActivity step = Robolectric.buildActivity(HeaderActivity.class, intent).setup().get();
        Object panel = field(step, "headerView");
        PressScaleListener click = (PressScaleListener) field(panel, "clickListener");
        // The confirm-header click does not close the step; it starts a content pick for the
        // result.
        click.onClick((View) field(panel, "confirmHeaderButton"));
        // the step asks for an mp4 and takes the file picked
        Intent pick = shadowOf(step).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/mp4", pick.getType());
        String path = new File(step.getFilesDir(), "title.mp4").getAbsolutePath();
        // The picked file's URI is delivered as a successful result for the pick intent. The path
        // is only passed back, and the file itself is never created.
        shadowOf(step).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        // The confirm-text click is what hands the data back, so backToEditor reads the entrance
        // the pick set.
        click.onClick((View) field(panel, "confirmTextView"));
        assertEquals(path, backToEditor(step).templateData.entrance.file);
    }

    @Test
    public void aSavedVideoOpensTheCoverStepWhoseFrameIsSavedAsTheCover() throws Exception {
        VlogInterPhotoPreviewActivity editor = openEditor();
        File video = new File(editor.getFilesDir(), "saved.mp4");
        new FileOutputStream(video).close();
        DataSource source = DataSource.toDataSource(video.getAbsolutePath());
        // The metadata shadow answers for this exact path: a duration of "1000" and a blank 90×160
        // frame at time 0, which is what the cover step reads in place of a real decode.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));

        // the encoder reports the save done
        MusicRhythmData data = MusicSuitManager.getRhythmData();
        data.savePath = video.getAbsolutePath();
        // Calls the save listener's success callback directly, as the encoder would after a save.
        new SaveProgressListener(new SaveVideoTask(editor, data, null)).onFinish(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(editor).getNextStartedActivity();
        // The save may start other activities first, so queued intents are skipped until the cover
        // step. If none matches, intent ends up null and the next line fails the test.
        while (intent != null && !SetVideoCoverActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(video.getAbsolutePath(), intent.getStringExtra("video_path"));

        SetVideoCoverActivity step = Robolectric.buildActivity(SetVideoCoverActivity.class, intent).setup().get();
        // The cover bitmap is loaded in the background; polling stops once the field is non-null,
        // or after about 2 s.
        for (int i = 0; i < 100 && field(step, "coverBitmap") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        step.findViewById(ViewIds.tv_complete).performClick();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VLogVideoOutput/VLogCover");
        // Completing saves the cover in the background, so the loop waits for the expected toast
        // text before the directory is listed.
        for (int i = 0; i < 100 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String[] covers = dir.list();
        // Exactly one file must be written, with a name ending in "cover.png"; list() returns null
        // if the directory does not exist.
        assertTrue(covers != null && covers.length == 1 && covers[0].endsWith("cover.png"));
    }

    @Test
    public void aSavedVideoGoesToThePublishPageWhosePublishClosesTheEditor() throws Exception {
        // Developer mode is turned off for this test only; tearDown clears it again either way.
        VLogPreviewEditActivity.isDevMode = false;
        // the community's pages, as the app's start registers them
        ActivityLoader.registerActivities();
        // Runs the same flow twice with a fresh editor each time: first a page left without
        // publishing, then a publish.
        for (boolean published : new boolean[]{false, true}) {
            VlogInterPhotoPreviewActivity editor = openEditor();
            MusicRhythmData data = MusicSuitManager.getRhythmData();
            data.savePath = new File(editor.getFilesDir(), "saved.mp4").getAbsolutePath();
            new SaveProgressListener(new SaveVideoTask(editor, data, null)).onFinish(true);
            shadowOf(Looper.getMainLooper()).idle();

            ShadowActivity.IntentForResult publish = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(CommunityCenterActivity.class.getName(), publish.intent.getComponent().getClassName());
            // The save must open the community entry for a result with request code 121, passing
            // the saved path as the first entry of "PUT_PATH".
            assertEquals(121, publish.requestCode);
            assertEquals(data.savePath, publish.intent.getStringArrayExtra("PUT_PATH")[0]);
            // the community's entry opens its publish page with the video
            CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class, publish.intent).setup().get();
            Intent pageIntent = shadowOf(center).getNextStartedActivity();
            assertEquals(PublishActivity.class.getName(), pageIntent.getComponent().getClassName());
            assertTrue(pageIntent.getBooleanExtra("isVideo", false));
            assertEquals(data.savePath, pageIntent.getStringExtra("video_path"));
            // a publish closes the editor; a page left without publishing returns to it
            shadowOf(editor).receiveResult(publish.intent, Activity.RESULT_OK, new Intent().putExtra("IS_PUBLISH_KEY", published));
            // The result is delivered with the request's intent, and the looper is drained so the
            // editor's handling runs before isFinishing is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(published, editor.isFinishing());
        }
    }

    @Test
    public void theSavePageShowsItsOwnWords() throws Exception {
        // an editor that a step handed its data back to
        Intent intent = openStep(openEditor(), "filterButton");
        FilterActivity step = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ((View) field(field(step, "filterView"), "confirmButton")).performClick();
        // The editor is rebuilt from the intent the filter step started, as backToEditor does, but
        // kept so its views can be used.
        VLogPreviewEditActivity editor = Robolectric.buildActivity(VLogPreviewEditActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View save = (View) field(editor.previewView, "settingsButton");
        assertTrue(StartTestSupport.onScreen(save));
        long now = SystemClock.uptimeMillis();
        // A real down/up touch pair 50 ms apart goes through the button's touch handling, not a
        // direct onClick call.
        save.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        save.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // up to the tap's click, which shows the save page
        for (int i = 0; i < 20 && editor.previewView.saveView.getVisibility() != View.VISIBLE; i++) {
            // Tasks run one at a time and stop as soon as the save page is visible. A full idle
            // would also run the export's own report, which is left unrun here.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // the encoder reports the save done (the export's own report, a failure here where it gets no GL surface, is not
        // run): the page, laid out and drawn at once over the black the editor fades to, shows its title and share hint
        // (its share row fades in after)
        MusicRhythmData data = MusicSuitManager.getRhythmData();
        data.savePath = new File(editor.getFilesDir(), "saved.mp4").getAbsolutePath();
        new SaveProgressListener(new SaveVideoTask(editor, data, null)).onFinish(true);
        View screen = editor.getWindow().getDecorView();
        // The decor view is measured and laid out again at its current size, so the save page
        // shown by the callback has real bounds before it is drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        View page = editor.previewView.saveView;
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        // Filling with black first puts the page over the same background the editor fades to, so
        // its transparent parts come out black in the PNG.
        shot.eraseColor(Color.BLACK);
        page.draw(new Canvas(shot));
        // The drawn page is written under target/ so it can be looked at after the run; the test's
        // assertion uses only the text check below.
        try (FileOutputStream out = new FileOutputStream("target/vlog-save.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Collects only shown TextViews, so text on hidden views does not count.
        assertTrue(VlogPhotoJobTest.shownTexts(page, new ArrayList<>()).containsAll(Arrays.asList("Saved", "Share to")));
    }

    /** the device's video encoder (it needs a GL surface this host has not): the test reports the save */
    @Implements(EncodeTask.class)
    public static class DeviceEncoder {
        /**
         * Replaces the encoder's run with a no-op under this shadow, so a save started from the
         * page does no encoding and the test reports the save itself.
         */
        @Implementation
        protected void run() {
        }
    }

    @Test
    @Config(shadows = DeviceEncoder.class)
    public void theSavedVideoSharedToInstagramGoesAsALinkInstagramMayRead() throws Exception {
        // Instagram is installed, with its share page
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        // The package needs its ApplicationInfo with a matching package name to be installed in
        // the package manager shadow.
        instagram.applicationInfo = new ApplicationInfo();
        instagram.applicationInfo.packageName = instagram.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(instagram);
        ComponentName sharePage = new ComponentName(instagram.packageName, "com.instagram.share.ShareHandlerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The share page accepts ACTION_SEND with the default category and any image type, so an
        // intent of that kind can resolve to it.
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sharePage);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sharePage, filter);
        // an editor's video is saved, and its save page's share row fades in
        Intent intent = openStep(openEditor(), "filterButton");
        FilterActivity step = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ((View) field(field(step, "filterView"), "confirmButton")).performClick();
        VLogPreviewEditActivity editor = Robolectric.buildActivity(VLogPreviewEditActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings button opens the save page, so it is on screen before the save is reported.
        VlogPhotoJobTest.tap((View) field(editor.previewView, "settingsButton"));
        MusicRhythmData data = MusicSuitManager.getRhythmData();
        File saved = new File(editor.getFilesDir(), "saved.mp4");
        new FileOutputStream(saved).close();
        // The player shadow is given a 1000 ms duration for the empty saved file, so a player
        // opened on the saved video can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        data.savePath = saved.getAbsolutePath();
        // the encoder reports the save done
        new SaveProgressListener(new SaveVideoTask(editor, data, null)).onFinish(true);
        // Three seconds of main-looper time let the share row finish fading in before its button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // its Instagram button hands Instagram a content link to the video, not a raw file address
        VlogPhotoJobTest.tap((View) field(editor.previewView.saveView, "instagramButton"));
        Intent sent = shadowOf(editor).getNextStartedActivity();
        assertEquals(sharePage, sent.getComponent());
        Uri link = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", link.getScheme());
        // Opening and closing a stream proves that the content link resolves through the app's
        // resolver; a link that could not be served would throw here.
        editor.getContentResolver().openInputStream(link).close();
    }

    @Test
    public void eachVideoTheEditorSavesIsCounted() throws Exception {
        Intent intent = openStep(openEditor(), "filterButton");
        FilterActivity step = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ((View) field(field(step, "filterView"), "confirmButton")).performClick();
        VLogPreviewEditActivity editor = Robolectric.buildActivity(VLogPreviewEditActivity.class, shadowOf(step).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MusicRhythmData data = MusicSuitManager.getRhythmData();
        File saved = new File(editor.getFilesDir(), "saved.mp4");
        new FileOutputStream(saved).close();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        data.savePath = saved.getAbsolutePath();
        // The counter is read before the save and compared after it, so counts left by earlier
        // tests do not matter: for example, 3 before must read 4 after.
        int saves = SettingsCache.getInt(editor, "record_saving_times", 0);
        new SaveProgressListener(new SaveVideoTask(editor, data, null)).onFinish(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saves + 1, SettingsCache.getInt(editor, "record_saving_times", 0));
    }
}
