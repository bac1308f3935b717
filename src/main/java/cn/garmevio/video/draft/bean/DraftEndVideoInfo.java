/*
 * Deprecated subclass of DraftVideoInfo adding a title and a caption on/off flag; DraftInfo
 * reaches it only through its deprecated end-video getter and setter.
 */
package cn.garmevio.video.draft.bean;

@Deprecated
public class DraftEndVideoInfo extends DraftVideoInfo {
    private String title;
    private boolean isCaptionOn;
    public String getTitle() {
        return title;
    }

    public boolean isCaptionOn() {
        return isCaptionOn;
    }

    public void setCaptionOn(boolean captionOn) {
        isCaptionOn = captionOn;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
