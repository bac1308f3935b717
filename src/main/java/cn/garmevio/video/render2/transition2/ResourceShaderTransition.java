/*
 * Base that sets up its GL program in the constructor. A nonzero getProgramRes is used as a
 * ready-made program ID. Otherwise the shaders named by getVertexRes and getFragmentRes are
 * loaded. These hooks run before any subclass fields are set.
 */
package cn.garmevio.video.render2.transition2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

public abstract class ResourceShaderTransition extends BaseTransition {

    public ResourceShaderTransition(@NonNull Context context) {
        super(context);
        int pro_id = getProgramRes();
        if (pro_id != 0) {
            setProgramId(pro_id);
        } else {
            loadShaders(getVertexRes(), getFragmentRes());
        }
    }

    protected int getProgramRes() {
        return 0;
    }

    @RawRes protected int getVertexRes() {
        return 0;
    }

    @RawRes protected int getFragmentRes() {
        return 0;
    }

}
