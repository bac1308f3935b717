/*
 * MVP contract for the audio record screen. The view interface lists the success and failure
 * callbacks the presenter invokes, one pair per operation, and the abstract presenter, bound to
 * that view type through BasePresenter, declares the four operations that trigger them;
 * AudioPresenter implements it.
 */
package com.elnenor.socialitylib.audiorecord;

import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;

import java.util.ArrayList;

public interface AudioRecordContract {

    interface AudioRecordView extends BaseMvpView {

        /**
         * voiceId is the id returned by the server for the stored URL.
         */
        void updataUserVoiceSuccess(String voiceUrl, int voiceId);

        void updataUserVoiceFail(int code, String msg);

        void deleteUserVoiceSuccess();

        void deleteUserVoiceFail(int code, String msg);

        void getAmbientSoundListSuccess(ArrayList<AmbientSoundList> soundList);

        void getAmbientSoundListFail(int code, String msg);

        /**
         * AudioPresenter passes the URL read back from the upload result here, not the local path
         * it was given.
         */
        void aliyunUploadSuccess(String imgPath);

        void aliyunUploadSFail();
    }

    abstract class AudioRecordPresenter extends BasePresenter<AudioRecordView> {

        public AudioRecordPresenter(Context context) {
            super(context);
        }

        public abstract void updataUserVoice(String voiceUrl);

        public abstract void deleteUserVoice(String voiceId);

        public abstract void getAmbientSoundList();

        public abstract void aliyunUpload(String imgPath);
    }
}
