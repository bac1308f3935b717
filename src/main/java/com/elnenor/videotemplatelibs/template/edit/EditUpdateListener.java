/*
 * Single no-argument callback for signalling an update.
 */
package com.elnenor.videotemplatelibs.template.edit;

public interface EditUpdateListener
{
	void onUpdate();
}
