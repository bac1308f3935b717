/*
 * A DraftSite subclass that adds nothing and keeps all of its page and navigation behavior.
 */
package cn.garmevio.video.draft.site;

/**
 * 草稿箱主页面
 */
public class DraftSiteBasic extends DraftSite {

    public DraftSiteBasic() {
        super();
    }
}
