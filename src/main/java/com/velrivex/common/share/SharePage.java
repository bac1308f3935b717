package com.velrivex.common.share;

import android.content.Context;
import android.view.View;

import com.velrivex.common.bean.ArticleDetailInfo;

/**
 * The share panel as the publish manager opens it after a post: attached to the page's content view, then shown
 * over it (the panel is SharePopup's).
 */
public class SharePage extends SharePopup {
    private View anchor;

    public SharePage(Context context) {
        super(context);
    }

    public void setShareInfo(ArticleDetailInfo info) {
        setArticleInfo(info);
    }

    public void attachTo(View view) {
        anchor = view;
    }

    public void show() {
        if (anchor != null) {
            show(anchor);
        }
    }
}
