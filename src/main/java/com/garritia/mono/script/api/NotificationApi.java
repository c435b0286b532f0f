package com.garritia.mono.script.api;

import java.util.Map;

/**
 * Notification api service interface
 */
public interface NotificationApi extends Api {
    /**
     * Notifies connected clients with title and message
     * @param type notification type as clear string
     * @param title notification title
     * @param message Notification message
     */
    void notify(String type, String title, String message);

    /**
     * Notifies connected clients with custom data object
     * @param data Notification data object
     */
    void notify(Map<String, Object> data);

    /**
     * Sends e-mail to recipients with given subject and body
     * @param targets Receiver e-mail addresses
     * @param subject  Notification subject
     * @param body Notification body
     */
    void sendMail(String[] targets, String subject, String body);

    /**
     * Sends e-mail to recipients with given subject and body
     * @param targets Receiver e-mail addresses
     * @param subject  Notification subject
     * @param body Notification body
     * @param cc Carbon copy e-mail addresses
     */
    void sendMail(String[] targets, String subject, String body, String cc);

    /**
     * Sends SMS to recipients with given title and message
     * @param targets Receiver phone numbers
     * @param subject  Message subject
     * @param message Message body
     */
    void sendSMS(String[] targets, String subject, String message);

    /**
     * Sends SMS to recipients with given message
     * @param targets Receiver phone numbers
     * @param message Message body
     */
    void sendSMS(String[] targets, String message);
}
