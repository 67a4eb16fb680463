// Stand-in for the JPush SDK's JPushLocalNotification: the fields of a local notification.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long notificationId;
    private long builderId;
    private String title;
    private String content;
    private String extras;

    public void setNotificationId(long notificationId) { this.notificationId = notificationId; }
    /**
     * Stored but never read here; the SDK uses it to choose the notification style.
     */
    public void setBuilderId(long builderId) { this.builderId = builderId; }
    public void setTitle(String title) { this.title = title; }
    public void setContent(String content) { this.content = content; }
    public void setExtras(String extras) { this.extras = extras; }

    public long getNotificationId() { return notificationId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getExtras() { return extras; }
}
