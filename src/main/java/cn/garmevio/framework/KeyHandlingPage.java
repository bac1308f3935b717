/*
 * A page that takes over the back key. Back key-down is swallowed and noted, and the matching
 * key-up calls onBack. Every other key passes to BasePage. Subclasses supply data and back
 * handling, and can override the result hooks.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.view.KeyEvent;

import java.util.HashMap;

public abstract class KeyHandlingPage extends BasePage {

    /**
     * Set only by a back key-down, so a key-up with no matching down is passed on instead of
     * calling onBack.
     */
    protected boolean keyConsumed;

    public KeyHandlingPage(Context context, BaseSite site) {
        super(context);
    }

    public abstract void SetData(HashMap<String, Object> params);

    /**
     * Empty by default, so subclasses override only the result hooks they need.
     */
    public void onPageResult(int siteId, HashMap<String, Object> params) {}

    public void onBackResult(int actResId, HashMap<String, Object> params) {}

    @Override
    public boolean onActivityKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyConsumed = true;
            return true;
        }
        else {
            keyConsumed = false;
            return super.onActivityKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onActivityKeyUp(int keyCode, KeyEvent event) {
        if (keyConsumed && keyCode == KeyEvent.KEYCODE_BACK) {
            keyConsumed = false;
            onBack();
            return true;
        }
        else {
            // Any other key clears the flag, so a later back key-up alone does not trigger onBack.
            keyConsumed = false;
            return super.onActivityKeyUp(keyCode, event);
        }
    }

    public abstract void onBack();

}
