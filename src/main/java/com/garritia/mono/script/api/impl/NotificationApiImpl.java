/*
 * Gives scripts outbound messaging. SMS and mail calls wrap their arguments in a request object
 * for SmsService or MailService, while notify builds a Notification for NotificationService. None
 * of the methods uses a project, which matches the factory building this API without a project id.
 */
package com.garritia.mono.script.api.impl;

import com.garritia.mono.custom_datasource.base.d.d.d.DataSourceKeys;
import com.garritia.mono.mail.d.MailService;
import com.garritia.mono.mail.model.SendMailRequest;
import com.garritia.mono.notification.d.NotificationService;
import com.garritia.mono.notification.e.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.script.api.NotificationApi;
import com.garritia.mono.sms.d.SmsService;
import com.garritia.mono.sms.model.SmsRequest;
import lombok.RequiredArgsConstructor;

import java.util.HashMap;
import java.util.Map;

@RequiredArgsConstructor
public class NotificationApiImpl implements NotificationApi {

    private final MailService mailService;
    private final SmsService smsService;
    private final NotificationService notificationService;

    @Override
    public void sendSMS(String[] phoneNumbers, String message) {
        smsService.send(new SmsRequest(phoneNumbers, message));
    }

    @Override
    public void sendSMS(String[] phoneNumbers, String subject, String message) {
        smsService.send(new SmsRequest(phoneNumbers, subject, message));
    }

    @Override
    public void sendMail(String[] to, String subject, String message) {
        mailService.send(new SendMailRequest(to, subject, message));
    }

    @Override
    public void sendMail(String[] to, String from, String subject, String message) {
        mailService.send(new SendMailRequest(to, from, subject, message));
    }

    @Override
    public void notify(String notificationType, String title, String message) {
        Map<String, Object> body = new HashMap<>();
        body.put(DataSourceKeys.m_sea(""), title);
        // The message key is a literal, while the title key comes from DataSourceKeys.m_sea.
        body.put("message", message);

        // NotificationType.fromName maps the script's string to a type. Only types i, a and Info
        // are sent; for any other result the method returns without sending or raising an error,
        // so the script gets no sign that nothing went out.
        NotificationType type = NotificationType.fromName(notificationType);
        if (type == NotificationType.i || type == NotificationType.a ||
                type == NotificationType.Info) {
            notificationService.send(new Notification(type, body));
        }
    }

    @Override
    public void notify(Map<String, Object> message) {
        // The caller's map is used as the whole body with type Custom, so the script chooses every
        // key, unlike the title and message body built in the other overload.
        NotificationType type = NotificationType.Custom;
        notificationService.send(new Notification(type, message));
    }

}
