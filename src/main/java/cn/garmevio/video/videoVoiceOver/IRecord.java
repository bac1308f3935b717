/*
 * Declares a recorder that is started, stopped or cancelled, writes to a set file path, reports
 * through a VoiceOverListener and exposes a State value.
 */
package cn.garmevio.video.videoVoiceOver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface IRecord {
	@Retention(RetentionPolicy.SOURCE)
	@interface State {
		int IDLE = 0;
		int PREPARED = 2;
		int START = 3;
		int STOP = 6;
		int RELEASE = 7;
	}

	void start();
	void stop();
	void cancel();
	void setFilePath(String path);
	void setCallback(VoiceOverListener callback);
	int getState();

}
