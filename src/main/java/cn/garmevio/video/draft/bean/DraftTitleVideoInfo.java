/*
 * Deprecated subclass of DraftVideoInfo adding a main title, a subtitle and a caption flag, the
 * same pattern DraftEndVideoInfo follows with a single title.
 */
package cn.garmevio.video.draft.bean;

@Deprecated
public class DraftTitleVideoInfo extends DraftVideoInfo {
    private String mainTitle;
    private String subTitle;
    private boolean isCaptionOn;

    public String getMainTitle() {
        return mainTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isCaptionOn() {
        return isCaptionOn;
    }

    public void setCaptionOn(boolean captionOn) {
        isCaptionOn = captionOn;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
