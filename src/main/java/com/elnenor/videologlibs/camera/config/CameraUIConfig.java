/*
 * Builds a table that maps each camera screen control key to an item giving its visibility and its
 * icon, label and color resources. setupItems fills the table in three groups: camera controls,
 * toolbar entries, and focus and metering icons. Each add method skips a key that already holds an
 * item of its own type, so an item stored with putItem before setupItems is kept. Lookups are
 * typed, and each getter returns null when the key is absent or holds a different item type.
 */
package com.elnenor.videologlibs.camera.config;

import androidx.annotation.StringDef;

import app.res3.ColorResources;
import app.res3.DrawableIds;
import app.res3.StringIds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class CameraUIConfig {
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({Key.key_focus, Key.key_metering, Key.key_back, Key.key_patch_camera, Key.key_switch_camera, Key.key_set_camera_size, Key.key_to_album,
            Key.key_to_line, Key.key_to_beauty, Key.key_to_filter, Key.key_camera_size_1_1, Key.key_camera_size_3_4, Key.key_camera_size_9_16,
            Key.key_camera_size_full, Key.key_camera_size_16_9, Key.key_camera_size_235_1, Key.key_set_basic, Key.key_countdown, Key.key_light})
    public @interface Key {
        String key_focus = "focus";

        String key_metering = "metering";//测光控件

        String key_back = "back";
        String key_patch_camera = "patchCamera";
        String key_switch_camera = "switchCamera";
        String key_set_camera_size = "setCameraSize";

        String key_to_album = "toAlbum";
        String key_to_line = "toLine";
        String key_to_beauty = "toBeauty";
        String key_to_filter = "toFilter";

        String key_camera_size_1_1 = "cameraSize_1_1";
        String key_camera_size_3_4 = "cameraSize_3_4";
        String key_camera_size_9_16 = "cameraSize_9_16";
        String key_camera_size_full = "cameraSize_full";
        String key_camera_size_16_9 = "cameraSize_16_9";
        String key_camera_size_235_1 = "cameraSize_235_1";

        String key_set_basic = "setBasic";
        String key_countdown = "countdown";
        String key_light = "light";
    }

    /**
     * Values are stored as Object, and the getters check the class with instanceof; the map is
     * created in the constructor.
     */
    private HashMap<String, Object> items;

    public CameraUIConfig() {
        this.items = new HashMap<>();
    }

    /**
     * Calling it again adds nothing for keys that already hold an item of the matching type.
     */
    public void setupItems() {
        initCameraItems();
        initToolbarItems();
        initFocusItems();
    }

    private void initCameraItems() {
        addIconItem(Key.key_back, true, DrawableIds.ic_back_camera);
        addIconItem(Key.key_patch_camera, false, DrawableIds.ic_to_patch_camera);
        addIconItem(Key.key_switch_camera, true, DrawableIds.ic_switch_camera);
        // The size picker starts with the 3:4 icon, while the separate 3:4 and full entries start
        // hidden.
        addIconItem(Key.key_set_camera_size, true, DrawableIds.ic_camerasize_3_4);
        addIconItem(Key.key_camera_size_1_1, true, DrawableIds.ic_camerasize_1_1);
        addIconItem(Key.key_camera_size_3_4, false, DrawableIds.ic_camerasize_3_4);
        addIconItem(Key.key_camera_size_9_16, true, DrawableIds.ic_camerasize_9_16);
        addIconItem(Key.key_camera_size_full, false, DrawableIds.ic_camerasize_full);
        addIconItem(Key.key_camera_size_16_9, true, DrawableIds.ic_camerasize_16_9);
        addIconItem(Key.key_camera_size_235_1, true, DrawableIds.ic_camerasize_21_9);
        addIconItem(Key.key_set_basic, true, DrawableIds.ic_set_basic);
        // These two pass a string resource as the icon argument, with ColorResources.white_30 as
        // the color.
        addIconColorItem(Key.key_countdown, true, StringIds.camera_record_countdown, ColorResources.white_30);
        addIconColorItem(Key.key_light, true, StringIds.camera_torch, ColorResources.white_30);
    }

    private void initToolbarItems() {
        // The arguments are the pressed icon, then the label string passed as iconRes, then the
        // color; the line entry starts hidden.
        addExtendedItem(Key.key_to_album, true, DrawableIds.ic_to_album, StringIds.camera_icon_album, ColorResources.white);
        addExtendedItem(Key.key_to_line, false, DrawableIds.ic_to_cameraline, StringIds.camera_icon_line, ColorResources.white);
        addExtendedItem(Key.key_to_beauty, true, DrawableIds.ic_to_beauty, StringIds.camera_icon_beauty, ColorResources.white);
        addExtendedItem(Key.key_to_filter, true, DrawableIds.ic_to_filter, StringIds.camera_icon_filter, ColorResources.white);
    }

    private void initFocusItems() {
        addIconItem(Key.key_focus, true, DrawableIds.ic_focus);
        addIconItem(Key.key_metering, true, DrawableIds.ic_metering);
    }

    private void addIconItem(String key, boolean visible, int iconRes) {
        // The check goes by type: a key holding an IconColorConfigItem reads as absent here and
        // gets replaced, because IconConfigItem and IconColorConfigItem share only UIConfigItem as
        // a parent.
        if (getUIConfigItem(key) == null) {
            IconConfigItem iconConfigItem = new IconConfigItem();
            iconConfigItem.setKey(key);
            iconConfigItem.setVisible(visible);
            iconConfigItem.setIconRes(iconRes);
            putItem(key, iconConfigItem);
        }
    }

    private void addIconColorItem(String key, boolean visible, int iconRes, int color) {
        // getIconColorItem also matches ExtendedConfigItem, a subclass, so an extended item
        // already under this key blocks the add.
        if (getIconColorItem(key) == null) {
            IconColorConfigItem iconColorConfigItem = new IconColorConfigItem();
            iconColorConfigItem.setKey(key);
            iconColorConfigItem.setVisible(visible);
            iconColorConfigItem.setIconRes(iconRes);
            iconColorConfigItem.setColor(color);
            putItem(key, iconColorConfigItem);
        }
    }

    private void addExtendedItem(String key, boolean visible, int pressedIconRes, int iconRes, int color) {
        if (getExtendedItem(key) == null) {
            ExtendedConfigItem extendedConfigItem = new ExtendedConfigItem();
            extendedConfigItem.setKey(key);
            extendedConfigItem.setVisible(visible);
            extendedConfigItem.setPressedIconRes(pressedIconRes);
            extendedConfigItem.setIconRes(iconRes);
            extendedConfigItem.setColor(color);
            putItem(key, extendedConfigItem);
        }
    }

    /**
     * Always replaces whatever the key held, unlike the private add methods, which keep an
     * existing item of their own type.
     */
    public void putItem(@Key String key, UIConfigItem configItem) {
        if (items != null) {
            items.put(key, configItem);
        }
    }

    public IconConfigItem getUIConfigItem(@Key String key) {
        Object value = items.get(key);
        return value instanceof IconConfigItem ? (IconConfigItem) value : null;
    }

    public IconColorConfigItem getIconColorItem(@Key String key) {
        Object value = items.get(key);
        return value instanceof IconColorConfigItem ? (IconColorConfigItem) value : null;
    }

    /**
     * For example, getExtendedItem(Key.key_back) returns null after setupItems, since key_back
     * holds an IconConfigItem.
     */
    public ExtendedConfigItem getExtendedItem(@Key String key) {
        Object value = items.get(key);
        return value instanceof ExtendedConfigItem ? (ExtendedConfigItem) value : null;
    }
}
