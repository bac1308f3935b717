/*
 * Drives an ArcProgressBar from ProgressTarget events for loads keyed by a String model. The bar
 * is shown at zero while the size is unknown and set to the fraction read as bytes arrive. It is
 * hidden when the load ends, keeping its layout space.
 */
package com.velrivex.ctrls.progress;

import android.util.Log;
import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.velrivex.ctrls.ArcProgressBar;

public class ArcProgressTarget<Z> extends ProgressTarget<String, Z> {

    private final ArcProgressBar progressBar;

    public ArcProgressTarget(Target<Z> target, ArcProgressBar progressBar) {
        super(target);
        this.progressBar = progressBar;
    }

    @Override
    protected void onProgressChanged(long bytesRead, long totalBytes) {

        Log.i("ArcProgressTarget", "onDownloading: " + bytesRead + "  " + totalBytes);
        // Fraction from 0 to 1; for example, 512 of 2048 bytes gives 0.25.
        float percent = bytesRead / (float) totalBytes;
        progressBar.setProgress(percent);
    }

    @Override
    protected void onComplete() {
    }

    @Override
    protected void onIndeterminate() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0f);
    }

    @Override
    protected void onHide() {
        progressBar.setVisibility(View.INVISIBLE);
    }
}
