/*
 * Shows a full-window TransitionPage filled from the serialized "musicTemplate" extra, then hands
 * the page's data to PreViewActivity when the page reports a save or Back is pressed.
 * BaseActivity.onCreate calls initView before loadData, so the page already exists when the
 * template is loaded into it.
 */
package com.elnenor.musictemplate.previewEdit.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.elnenor.musictemplate.previewEdit.base.BaseActivity;
import com.elnenor.musictemplate.previewEdit.view.transition.TransitionPage;

import java.util.HashMap;

public class TransitionActivity extends BaseActivity {
    private TransitionPage transitionPage;

    /**
     * Sends the page's current data back under the same "musicTemplate" key it came in on, then
     * finishes so this screen leaves the back stack; overridePendingTransition(0, 0) after finish
     * turns off the switch animation.
     */
    private void goToPreview() {
        Intent intent = new Intent(TransitionActivity.this, PreViewActivity.class);
        intent.putExtra("musicTemplate", transitionPage.getData());
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void loadData(Intent intent) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("musicTemplate", intent.getSerializableExtra("musicTemplate"));
        // transitionPage is non-null here only because initView runs earlier in
        // BaseActivity.onCreate.
        transitionPage.loadMusicTemplate(map);
    }

    @Override
    public void parseIntent(Intent intent) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the same hand-off as saving, so it never just pops this activity;
        // returning true consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goToPreview();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initState() {

    }

    @Override
    public void initView() {
        transitionPage = new TransitionPage(this);
        transitionPage.setTransitionPageCallBack(new TransitionPage.TransitionPageCallback() {
            @Override
            public void onSave() {
                goToPreview();
            }
        });
        // MATCH_PARENT in both directions makes the page fill the window it is added to.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(transitionPage, lp);
    }
}
