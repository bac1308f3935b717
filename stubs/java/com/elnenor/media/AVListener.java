// Stand-in for the maker's native AV engine (com.elnenor.media): progress of a long AV job.
package com.elnenor.media;

public interface AVListener
{
	void onProgress(float progress);
}
