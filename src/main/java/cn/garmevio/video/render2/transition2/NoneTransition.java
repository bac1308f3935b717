/*
 * Transition that loads the shared transition vertex shader with the none fragment shader and adds
 * no behaviour of its own.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;

public class NoneTransition extends BaseTransition {

    public NoneTransition(@NonNull Context context) {
        super(context);
        loadShaders(R.raw.vertex_transition_shader, R.raw.fragment_transition_none);
    }
}
