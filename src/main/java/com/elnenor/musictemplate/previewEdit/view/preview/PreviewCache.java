package com.elnenor.musictemplate.previewEdit.view.preview;

/**
 * What the preview screen keeps between its instances: the text effect saved by
 * SpecialEffectPreviewView.saveEffectData.
 */
public enum PreviewCache {
    INSTANCE;

    public void clear() {
        SpecialEffectPreviewView.sEffectInfo.reset();
    }
}
