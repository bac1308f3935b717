package cn.garmevio.vlog;

import com.elnenor.videologlibs.config.PageTypeKey;

/**
 * Page types of the video-log resources that this app configures; the type name keys the bundled
 * local data, the value is the music resource code of the library.
 */
public enum ConfigPageType implements PageTypeKey {
    V_Music_ManCamera("music", com.elnenor.videologlibs.resource.ResType.V_Music.getValue());

    private final String type;
    private final int value;

    ConfigPageType(String type, int value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getValue() {
        return value;
    }
}
