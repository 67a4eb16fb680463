// Stand-in for JChat's NotificationClickEventReceiver: holds the context; no IM notifications arrive here.
package jiguang.chat.entity;

import android.content.Context;

public class NotificationClickEventReceiver {
    private final Context context;

    /**
     * Only stores the context, unlike JChat's, which registers with JMessageClient to get
     * notification-click events.
     */
    public NotificationClickEventReceiver(Context context) {
        this.context = context;
    }
}
