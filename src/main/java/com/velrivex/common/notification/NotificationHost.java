package com.velrivex.common.notification;

import android.app.Notification;
import android.content.Context;

/**
 * A notification presenter and the host (NotificationService) that posts what it builds.
 */
public interface NotificationHost {

    interface Callback {
        void showNotification(int id, Notification notification);

        void showMessage(String message);

        void onDeactivated();

        void onActivated();
    }

    abstract class PresenterBase {

        protected final Context context;
        private Callback callback;

        public PresenterBase(Context context) {
            this.context = context;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public Callback getCallback() {
            return callback;
        }

        /** Starts the connection that feeds the notifications. */
        abstract void start();

        abstract void stop();
    }
}
