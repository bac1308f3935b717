/*
 * Builds rhythm data by hand, a music template with two scenes plus two images, and runs
 * AudioMixer.mix over it. It then checks the scene count, the timing and the decode params of the
 * provider data returned.
 */
package com.elnenor.videotemplatelibs.rhythm.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;
import com.elnenor.videotemplatelibs.rhythm.provider.data.ProviderData;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;
import com.elnenor.videotemplatelibs.template.bean.MusicTemplateBean;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioMixerTest {

    /** Two template scenes over two photos: each photo fills one scene before any repeats. */
    @Test
    public void templateScenesAreFilledFromThePhotosInTurn() {
        MusicRhythmData data = new MusicRhythmData();
        data.templateData = new MusicTemplateBean();
        data.templateData.sceneList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Scene scene = new Scene();
            // Scene i spans i*2000 to (i+1)*2000 ms, giving 0 to 2000 and 2000 to 4000, so the
            // template lasts 4000 ms.
            scene.setSceneTime(i * 2000, (i + 1) * 2000);
            data.templateData.sceneList.add(scene);
        }
        data.images = new ArrayList<>();
        data.images.add(new Image("/sdcard/a.jpg", new CoverFrame()));
        data.images.add(new Image("/sdcard/b.jpg", new CoverFrame()));

        ProviderData pd = AudioMixer.mix(RuntimeEnvironment.getApplication(), data, 30);

        assertNotNull(pd);
        assertEquals(2, pd.scenes.size());
        // The duration equals the end of the last scene, 4000 ms, and the second scene keeps its
        // 2000 ms start.
        assertEquals(4000, pd.getDuration());
        assertEquals(2000, pd.scenes.get(1).getSceneStart());
        // Different decode params for the two scenes show that each photo went to its own scene
        // rather than one photo repeating.
        assertNotEquals(pd.scenes.get(0).getDecodeParams(), pd.scenes.get(1).getDecodeParams());
    }
}
