/*
 * Static entry points for publishing a thread post. Each builds or resets a PublishItem, adds it
 * to the shared PublishManager's pending list and starts publishing with a listener that turns
 * callbacks into EventBus messages. Progress is posted as SPEAK_LOADING. Success stores the status
 * and posts REFRESH_CIRCLE_SPEAKING; failure marks the item finished and posts SPEAK_FINISH.
 * retryPublish also sets needUpload, clears the cancel and finished flags and shows a toast on
 * failure. Both methods do nothing while the static publishing flag is true, and every result
 * callback sets it back to false.
 */
package com.velrivex.common.threaddetail;

import android.content.Context;

import com.velrivex.common.event.EventMessage;
import com.velrivex.common.upload.MultiUploadData;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastDialogs;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ThreadPublisher {

    static boolean publishing = false;

    public static void publish(Context context, int threadId, int quanId, String content, MultiUploadData attachments) {
        if (!publishing) {
            PublishManager.PublishItem item = new PublishManager.PublishItem();
            {
                // startTime is the key PublishManager.remove matches on.
                item.startTime = System.currentTimeMillis();
                item.threadId = threadId;
                item.quanId = quanId;
                item.text = content;
                item.attachments = attachments;
            }
            // Passes the application context, which the manager keeps if this call creates it.
            final PublishManager publishManager = PublishManager.getInstance(context.getApplicationContext());
            publishManager.add(item);

            final ArrayList<PublishManager.PublishItem> pendingList = publishManager.getPendingList();
            // Right after add the list is non-null and not empty, so this branch always runs.
            if (pendingList != null && pendingList.size() > 0) {
                // Used to report a failure if the callback receives a null item.
                final PublishManager.PublishItem sentItem = item;
                publishManager.publish(context.getApplicationContext(), item, new PublishManager.PublishListener() {
                    @Override
                    public void onProgress(int max, int progress, PublishManager.PublishItem item) {
                        // progress is out of max, which is 100.
                        EventBus.getDefault().post(new EventMessage(EventId.SPEAK_LOADING, progress, item));
                    }

                    @Override
                    public void onResult(PublishManager.PublishItem item, int status, String message) {
                        if (item != null) {
                            // Status 0 comes only from a successful doPublish; finished is left as
                            // it was.
                            if (status == 0) {
                                item.inProgress = false;
                                item.status = status;
                                item.statusMessage = message;
                                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_CIRCLE_SPEAKING, item));
                            } else {
                                item.finished = true;
                                item.status = status;
                                item.statusMessage = message;
                                EventBus.getDefault().post(new EventMessage(EventId.SPEAK_FINISH, item));
                            }
                        } else {
                            sentItem.status = -1;
                            sentItem.statusMessage = "发布失败";
                            sentItem.finished = true;
                            EventBus.getDefault().post(new EventMessage(EventId.SPEAK_FINISH, sentItem));
                        }
                        // Reset in every outcome, so the next publish is not blocked.
                        publishing = false;
                    }
                });
            }
        }
    }

    public static void retryPublish(final Context context, final PublishManager.PublishItem item) {
        if (!publishing) {
            // needUpload makes PublishTask count attachments that already have urls in the
            // starting progress.
            item.needUpload = true;
            item.cancelled = false;
            item.finished = false;
            final PublishManager publishManager = PublishManager.getInstance(context.getApplicationContext());
            // The item is added again, even if it is still in the pending list.
            publishManager.add(item);

            final ArrayList<PublishManager.PublishItem> pendingList = publishManager.getPendingList();
            if (pendingList != null && pendingList.size() > 0) {
                final PublishManager.PublishItem sentItem = item;
                publishManager.publish(context.getApplicationContext(), item, new PublishManager.PublishListener() {
                    @Override
                    public void onProgress(int max, int progress, PublishManager.PublishItem item) {
                        EventBus.getDefault().post(new EventMessage(EventId.SPEAK_LOADING, progress, item));
                    }

                    @Override
                    public void onResult(PublishManager.PublishItem item, int status, String message) {

                        if (item != null) {
                            item.status = status;
                            item.statusMessage = message;

                            if (status == 0) {
                                item.inProgress = false;
                                EventBus.getDefault().post(new EventMessage(EventId.REFRESH_CIRCLE_SPEAKING, item));
                            } else {
                                item.finished = true;
                                // -1 comes from ImageUploadCallback failures and shows a general
                                // network message instead of the given text. The toast uses the
                                // context that was passed to retryPublish.
                                if (status == -1) {
                                    ToastDialogs.showToastAt(context, "网络不给力，请稍后再试", 0, 0);
                                } else {
                                    // Shows the server's message, or doPublish's default message.
                                    ToastDialogs.showToastAt(context, message, 0, 0);
                                }
                                EventBus.getDefault().post(new EventMessage(EventId.SPEAK_FINISH, item));
                            }
                        } else {
                            sentItem.status = -1;
                            sentItem.statusMessage = "发布失败";
                            sentItem.finished = true;
                            EventBus.getDefault().post(new EventMessage(EventId.SPEAK_FINISH, sentItem));
                        }
                        // Cleared after every result, so the next publish or retry is not blocked.
                        publishing = false;
                    }
                });
            }
        }
    }


}
