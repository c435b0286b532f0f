/*
 * Implements the notification calls that scripts can make by passing each one to one of three
 * injected services. Live notifications go to the server-sent-event service as a Notification
 * broadcast to all clients. Mail goes to the mail service as a SendMailRequest, and SMS goes to
 * the SMS service as an SmsRequest. No state is kept beyond the three service references, so the
 * calls need no order.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.mail.model.SendMailRequest;
import com.garritia.mono.mail.sending.MailService;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.sms.model.SmsRequest;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;
import com.garritia.mono.sms.delivery.SmsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification api implementation class.
 */
public class NotificationApiImpl implements NotificationApi {
    private final SseNotificationService notificationService;
    private final SmsService smsService;
    private final MailService mailService;

    public NotificationApiImpl(MailService mailService, SmsService smsService,
                               SseNotificationService notificationService) {
        this.mailService = mailService;
        this.smsService = smsService;
        this.notificationService = notificationService;
    }

    @Override
    public void notify(String type, String title, String message) {
        // A fresh map is built on each call, so payloads of separate broadcasts never share
        // entries.
        Map<String, Object> dataMap = new HashMap<>();

        dataMap.put(DataportSendSmsRequest.decode(""), title);
        dataMap.put("message", message);

        NotificationType notificationType = NotificationType.fromName(type);

        // Only the three NOTIFY_ types are broadcast. For any other type parsed from the string
        // the method returns without sending anything and without an error, so a script passing
        // GENERIC here gets no notification.
        if(notificationType == NotificationType.NOTIFY_INFO ||
                notificationType == NotificationType.NOTIFY_WARNING || notificationType == NotificationType.NOTIFY_ERROR) {
            notificationService.broadcastToAll(new Notification(notificationType, dataMap));
        }
    }

    @Override
    public void notify(Map<String, Object> data) {
        // Custom data always goes out as GENERIC with the caller's map as the whole payload, with
        // no type filtering as in the overload above.
        NotificationType notificationType = NotificationType.GENERIC;

        notificationService.broadcastToAll(new Notification(notificationType, data));
    }

    @Override
    public void sendMail(String[] targets, String subject, String body) {
        mailService.sendMail(new SendMailRequest(targets, subject, body));
    }

    @Override
    public void sendMail(String[] targets, String subject, String body, String cc) {
        mailService.sendMail(new SendMailRequest(targets, subject, body, cc));
    }

    @Override
    public void sendSMS(String[] targets, String title, String message) {
               smsService.sendSms(new SmsRequest(targets, title, message));
    }

    @Override
    public void sendSMS(String[] targets, String message) {
        smsService.sendSms(new SmsRequest(targets, message));
    }
}
