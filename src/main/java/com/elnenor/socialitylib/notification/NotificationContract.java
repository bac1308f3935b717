/*
 * Defines the MVP contract for notifications. The view only displays a finished Notification; the
 * presenter base adds the hooks that open and close the messaging connection.
 */
package com.elnenor.socialitylib.notification;

import android.app.Notification;
import android.content.Context;

import com.elnenor.socialitylib.base.BaseMvpView;
import com.elnenor.socialitylib.base.BasePresenter;

public interface NotificationContract {
    interface NotificationView extends BaseMvpView {
        void showNotification(Notification notification);
    }

    abstract class Presenter extends BasePresenter<NotificationView> {

        public Presenter(Context context) {
            super(context);
        }

        /**
         * Package-private, so only presenters in this package can trigger connecting or
         * disconnecting.
         */
        abstract void connectIM();

        abstract void diconnectIM();

    }
}
