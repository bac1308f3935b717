/*
 * Callback for taps on editable text or image items, passing the tapped view and its data.
 */
package com.elnenor.videotemplatelibs.template.edit;

import android.view.View;

public interface EditItemListener {
    public void onTextClick(View view, DrawTextData data);
    public void onImageClick(View view, DrawEditImage data);
}
