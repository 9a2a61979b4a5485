/*
 * Carries the data for one notification: ids, title, message, type, an image URL or an already
 * decoded bitmap, and a channel number. Each setter returns this object, so all values can be set
 * in one chained expression.
 */
package com.apps.just4laughs.models;

import android.graphics.Bitmap;

public class NotificationModel {
    private String notificationId, jabberId, title, message, notificationType, imageUrl;
    /**
     * channelId is a primitive int and reads as 0 until set.
     */
    private int channelId;
    /**
     * bitmapImage sits beside imageUrl; this class never derives one from the other, so whichever
     * the caller needs must be set directly.
     */
    private Bitmap bitmapImage;

    public String getNotificationId() {
        return notificationId;
    }

    /**
     * Returning this lets callers write new NotificationModel().setTitle(t).setMessage(m) as a
     * single chain.
     */
    public NotificationModel setNotificationId(String notificationId) {
        this.notificationId = notificationId;
        return this;
    }

    public String getJabberId() {
        return jabberId;
    }

    public NotificationModel setJabberId(String jabberId) {
        this.jabberId = jabberId;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public NotificationModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public NotificationModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public NotificationModel setNotificationType(String notificationType) {
        this.notificationType = notificationType;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public NotificationModel setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public int getChannelId() {
        return channelId;
    }

    public NotificationModel setChannelId(int channelId) {
        this.channelId = channelId;
        return this;
    }

    public Bitmap getBitmapImage() {
        return bitmapImage;
    }

    public NotificationModel setBitmapImage(Bitmap bitmapImage) {
        this.bitmapImage = bitmapImage;
        return this;
    }
}
