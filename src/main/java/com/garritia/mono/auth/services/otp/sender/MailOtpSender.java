/*
 * Delivers one-time codes by email over SMTP with Simple Java Mail. The Mailer and its settings
 * are built on the first send and rebuilt after a committed settings update, which nulls the
 * mailer. Both send and the listener are synchronized on the instance, so a rebuild never overlaps
 * a send. Delivery is asynchronous, and a failure is written to the database audit log under the
 * caller's security context.
 */
package com.garritia.mono.auth.services.otp.sender;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.communication.base.model.DeviceView;
import com.garritia.mono.job.model.Job;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.settings.events.SettingsUpdateEvent;
import com.garritia.mono.settings.model.OtpDefaultMailSettings;
import com.garritia.mono.settings.service.OtpSettingsService;
import com.garritia.mono.user.otp.OtpType;

import jakarta.mail.Message;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.simplejavamail.api.email.Recipient;
import org.simplejavamail.api.mailer.Mailer;
import org.simplejavamail.email.EmailBuilder;
import org.simplejavamail.mailer.MailerBuilder;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component("mailSendStrategy")
public class MailOtpSender implements OtpSender {

    private final OtpSettingsService settingsService;

    private final DatabaseLogger auditLog;

    /**
     * Loaded together with mailer in ensureMailer and only current while mailer is non-null; send
     * takes the sender username from it.
     */
    private OtpDefaultMailSettings mailSettings;
    private static final String OTP_SUBJECT = "Your One Time Code";
    private static final String SENDER_NAME = "ExampleApp";
    private final SecurityContextRunner contextRunner;
    private Mailer mailer;

    /**
     * Spring runs this after the publishing transaction commits. Clearing only the mailer is
     * enough, because ensureMailer then reloads both the settings and the mailer.
     */
    @TransactionalEventListener(SettingsUpdateEvent.class)
    public synchronized void onSettingsUpdated(SettingsUpdateEvent event) {
        mailer = null;
    }

    @Override
    public synchronized void send(String from, String to, String toAddress) {
        ensureMailer();

        var username = mailSettings.getUsername();
        // The recipient's display name is the from argument and its address is toAddress.
        var toRecipient = new Recipient(from, toAddress, Message.RecipientType.TO);

        // Captured on the calling thread because the completion callback may run on another
        // thread, where the thread-bound context would be absent.
        var context = SecurityContextHolder.getContext();
        var email = EmailBuilder.startingBlank()
                .withSubject(OTP_SUBJECT)
                .withPlainText(DeviceView.decode("").formatted(to))
                .from(SENDER_NAME, username)
                .to(toRecipient)
                .buildEmail();

        // With async set to true, sendMail returns a future, so send returns before delivery and
        // failures never reach the caller. They only reach the callback below.
        mailer.sendMail(email, true).whenComplete((r, e) -> {
            if (e != null) {
                contextRunner.runWithSecurityContext(() -> {
                    // Records the built email and the root-cause message of the failure.
                    var message = Job.decode("").formatted(email, ExceptionUtils.getRootCauseMessage(e));
                    auditLog.error("ExampleApp", message);
                }, context);
            }
        });
    }

    private void ensureMailer() {
        // The cast requires the EMAIL default settings to be OtpDefaultMailSettings; any other
        // subtype throws ClassCastException here.
        if (mailer == null) {
            mailSettings = (OtpDefaultMailSettings) settingsService.getDefaultOtpSettingsByType(OtpType.EMAIL.getValue());
            mailer = buildMailer(mailSettings);
        }
    }

    public MailOtpSender(OtpSettingsService settingsService, DatabaseLogger auditLog, SecurityContextRunner contextRunner) {
        this.settingsService = settingsService;
        this.auditLog = auditLog;
        this.contextRunner = contextRunner;
    }

    private Mailer buildMailer(OtpDefaultMailSettings settings) {
        // verifyingServerIdentity(true) makes the TLS connection check the server certificate
        // against the host name.
        return MailerBuilder.withSMTPServerHost(settings.getSmtpHost()).withSMTPServerPort(settings.getSmtpPort())
                .withSMTPServerUsername(settings.getUsername()).withSMTPServerPassword(settings.getPassword())
                .withTransportStrategy(settings.getTransportStrategy()).verifyingServerIdentity(true).buildMailer();
    }
}
