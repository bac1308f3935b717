/*
 * Static helpers that edit lists of Scene timings. cropScenes cuts a list to a time window and
 * rebases it to zero. shiftScenes moves cropped scenes by an offset and puts each one in place of
 * the scene it lands in. fixTransitions limits transition lengths between neighbouring scenes, and
 * MusicTemplateLoader calls it on each loaded scene list.
 */
package com.elnenor.videotemplatelibs.template.utils;

import com.elnenor.media.SoundSwitcherV2;
import com.elnenor.videotemplatelibs.template.bean.info.Scene;

import java.util.ArrayList;
import java.util.List;

public class SceneUtils extends SoundSwitcherV2 {
    /**
     * 根据切音点裁剪音频，生成场景列表
     *
     * @param scenes    场景列表
     * @param startTime 裁剪开始时间
     * @param endTime   裁剪结束时间
     * @return 裁剪音频并修改切音点后生成的场景列表
     */
    public static List<Scene> cropScenes(List<Scene> scenes, int startTime, int endTime) {
        // An empty or inverted window returns null instead of a list.
        if (startTime >= endTime) {
            return null;
        }
        List<Scene> cropScenes = new ArrayList<>();
        if (scenes != null && scenes.size() > 0) {
            // flag turns true once the scene containing startTime is found and ends within
            // endTime. Until then, scenes are skipped. After a scene that ends past endTime, flag
            // is false again, and later scenes are added only if they contain startTime.
            boolean flag = false;
            for (Scene scene : scenes) {
                int switchTime = scene.getSceneStart();
                if (!flag) {
                    if (switchTime <= startTime && scene.getSceneEnd() > startTime) {
                        // The first kept scene runs from 0 to the earlier of its end and endTime,
                        // minus startTime: a scene 1000–5000 with the window 2000–4000 becomes
                        // 0–2000.
                        switchTime = Math.min(scene.getSceneEnd(), endTime);
                        flag = scene.getSceneEnd() <= endTime;
                        Scene cropScene = scene.copy();
                        cropScene.setSceneTime(0, switchTime - startTime);
                        cropScenes.add(cropScene);
                    }
                    continue;
                }
                if (switchTime > startTime) {
                    // Later scenes are shifted back by startTime and keep their duration, unless
                    // they end past endTime, in which case they are cut at the window end. With
                    // the window 2000–8000, a scene 5000–9000 becomes 3000–6000.
                    switchTime = scene.getSceneStart() - startTime;
                    int pictureEnd = switchTime + scene.getDurationMillisecond();
                    flag = scene.getSceneEnd() <= endTime;
                    pictureEnd = !flag ? endTime - startTime : pictureEnd;
                    if (pictureEnd > switchTime) {
                        Scene scene2 = scene.copy();
                        scene2.setSceneTime(switchTime, pictureEnd);
                        cropScenes.add(scene2);
                    }
                }
            }
        }
        //验证count==0
        if (cropScenes.size() == 0) {
            Scene scene = new Scene();
            scene.setSceneTime(0, endTime - startTime);
            cropScenes.add(scene);
        }
        // Each scene records the duration of the scene after it; the last one keeps whatever
        // nextSceneDuration it already had.
        for (int index = 0; index < cropScenes.size(); index++) {
            if (index + 1 < cropScenes.size()) {
                cropScenes.get(index).nextSceneDuration = cropScenes.get(index + 1).getDurationMillisecond();
            }
        }
        return cropScenes;
    }

    /**
     * 根据插入位置，用新的场景列表替换场景列表中对应位置的场景
     *
     * @param scenes     场景列表
     * @param cropScenes 新的场景列表
     * @param offset     插入时间
     */
    public static List<Scene> shiftScenes(List<Scene> scenes, List<Scene> cropScenes, int offset) {
        if (scenes == null || cropScenes == null) {
            return scenes;
        }
        // The offset is applied to every cropped scene first, so the lookups below use positions
        // on the target timeline.
        for (Scene scene2 : cropScenes) {
            scene2.setSceneTime(scene2.getSceneStart() + offset, scene2.getSceneEnd() + offset);
        }
        for (Scene scene : cropScenes) {
            // Each cropped scene takes over the start and end of the scene whose range contains
            // its shifted start, and replaces that scene at the same index. If no scene contains
            // it, findSceneIndex gives 0 and the first scene is replaced.
            int index = findSceneIndex(scenes, scene.getSceneStart());
            Scene scene2 = scenes.get(index);
            scene.setSceneTime(scene2.getSceneStart(), scene2.getSceneEnd());
            scenes.remove(index);
            scenes.add(index, scene);
        }
        return scenes;
    }

    private static int findSceneIndex(List<Scene> scenes, int start) {
        for (Scene scene : scenes) {
            if (start >= scene.getSceneStart() && start < scene.getSceneEnd()) {
                // indexOf returns the first element equal to this scene, which is the matched one
                // unless an earlier element compares equal.
                return scenes.indexOf(scene);
            }
        }
        return 0;
    }

    /**
     * 修正过渡时间，不能超过场景的播放时间
     */
    public static void fixTransitions(List<Scene> sceneList) {
        if (sceneList != null && sceneList.size() > 1) {
            // The loop below starts at index 1, so the first scene is handled here: its transition
            // is set to 0 when needDrawTransition is false.
            if (!sceneList.get(0).needDrawTransition()) {
                sceneList.get(0).setTransitionDuration(0);
            }
            for (int index = 1; index < sceneList.size(); ++index) {
                Scene scene = sceneList.get(index);
                Scene scene2 = sceneList.get(index - 1);
                // When a scene's transition would start before the previous scene's switch time,
                // its duration is reset to twice the span from that switch time to this scene's
                // end.
                if (scene.needDrawTransition() && scene.getTransitionStartTime() < scene2.getSwitchTime()) {
                    int tranDuration = scene.getSceneEnd() - scene2.getSwitchTime();
                    scene.setTransitionDuration(tranDuration * 2);
                }
            }
        }
    }
}
