/*
 * Subclasses animate the change from a previous view to a next view, report start and end through
 * the listener, and choose an AddType.
 */
package cn.garmevio.framework;

import android.view.View;

public abstract class AnimatorHolder {

    public static enum AddType {none, pre, last}

    public AddType getAddType() {return AddType.none;}

    public abstract void animate(View prevPage, View nextPage, AnimatorListener listener);

    public static interface AnimatorListener {
        void onStart();
        void onEnd();
    }

}
