/*
 * Callback through which TagPresenter passes the loaded tag list to the screen.
 */
package com.velrivex.common.imagetag.presenter;

import com.velrivex.common.base.LoadingView2;
import com.velrivex.common.bean.Tag;

import java.util.List;

public interface TagView extends LoadingView2 {
    void showTags(List<Tag> data);

}
