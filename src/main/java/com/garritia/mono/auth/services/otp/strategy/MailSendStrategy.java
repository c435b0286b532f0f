/*
 * Emails one time codes over SMTP, using a Simple Java Mail mailer built lazily from the mail OTP
 * settings. sendOtp builds the mailer if needed, fills a plain-text template with the code and
 * sends it asynchronously. Delivery failures are only logged, inside the security context of the
 * calling request. A settings update event clears the mailer so the next send rebuilds it with
 * fresh settings. Both public methods are synchronized on the instance, so a reset cannot
 * interleave with a send that is reading the mailer and settings.
 */
package com.garritia.mono.auth.services.otp.strategy;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.settings.events.SettingsUpdatedEvent;
import com.garritia.mono.settings.model.OtpDefaultMailSettings;
import com.garritia.mono.settings.service.SettingsService;
import com.garritia.mono.user.enums.OtpType;

import jakarta.mail.Message;

import java.util.Objects;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.simplejavamail.api.email.Email;
import org.simplejavamail.api.email.Recipient;
import org.simplejavamail.api.mailer.Mailer;
import org.simplejavamail.email.EmailBuilder;
import org.simplejavamail.mailer.MailerBuilder;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

/**
 * Connects to provided mail server and allows e-mailing otps to members.
 */
@Component("mailSendStrategy")
public class MailSendStrategy implements OtpSendStrategy {

    private static final String SUBJECT = "Your One Time Code";
    private static final String SENDER_NAME = "garriTia";
    private final DatabaseLogger logService;
    private final SettingsService settingsService;
    private final RunAsSecurityExecutor securityContextExecutor;
    /**
     * Null until the first send and again after each settings update; it is only read and written
     * while the instance lock is held.
     */
    private Mailer mailer;
    /**
     * Loaded together with the mailer, so the From address matches the SMTP username the mailer
     * authenticates with.
     */
    private OtpDefaultMailSettings mailSettings;

    /**
     * The first parameter becomes the recipient's display name and the third the recipient
     * address. The method returns once the message is handed to the mailer, before delivery
     * completes, so SMTP delivery failures reach the log rather than the caller.
     */
    @Override
    public synchronized void sendOtp(String memberIdByOtp, String otp, String sendAddress) {
        ensureMailerInitialized();
        String senderAddress = mailSettings.getUsername();
        Recipient recipient = new Recipient(memberIdByOtp, sendAddress, Message.RecipientType.TO);

        Email email = EmailBuilder.startingBlank()
                .withSubject(SUBJECT)
                .withPlainText(ScriptDto.decodeText("").formatted(otp))
                .from(SENDER_NAME, senderAddress)
                .to(recipient)
                .buildEmail();

        // Captured on the calling thread because the completion callback can run on a mailer
        // thread that does not carry this request's context; the logging below is run inside it.
        SecurityContext requestContext = SecurityContextHolder.getContext();
        // The second argument asks the mailer to send asynchronously and return a future. Only an
        // exceptional completion (non-null e) is handled, and success is ignored.
        mailer.sendMail(email, true).whenComplete((b, e) -> {
            if (e != null) {
                securityContextExecutor.runWithContext(() -> {
                    // The logged text is formatted from the email's recipient list and the
                    // root-cause message of the failure.
                    String errorMessage = MailFilter.decodeText("").formatted(
                            email.getRecipients(),
                            ExceptionUtils.getRootCauseMessage(e)
                    );
                    logService.error(SENDER_NAME, errorMessage);
                }, requestContext);

            }
        });
    }

    /**
     * Spring delivers this only after the publishing transaction commits, so a rolled-back
     * settings change leaves the current mailer in place.
     */
    @TransactionalEventListener(SettingsUpdatedEvent.class)
    public synchronized void onSettingsChanged(SettingsUpdatedEvent settingsUpdatedEvent) {
        mailer = null; // reset on next use
    }

    /**
     * Initializes {@link MailSendStrategy#mailer} field if needed.
     */
    private void ensureMailerInitialized() {
        // Relies on the lock already held by sendOtp. The cast assumes the settings service
        // returns mail settings for the MAIL type key and fails with ClassCastException otherwise.
        if (Objects.isNull(mailer)) {
            mailSettings = (OtpDefaultMailSettings) settingsService.getSettings(OtpType.MAIL.getValue());
            mailer = this.createMailer(mailSettings);
        }
    }

    public MailSendStrategy(SettingsService settingsService, DatabaseLogger logService, RunAsSecurityExecutor securityContextExecutor) {
        this.settingsService = settingsService;
        this.logService = logService;
        this.securityContextExecutor = securityContextExecutor;
    }

    /**
     * Host, port, credentials and transport strategy all come from the stored settings;
     * verifyingServerIdentity(true) makes the mailer check the server certificate against the host
     * name.
     */
    private Mailer createMailer(OtpDefaultMailSettings mailSettings) {
        return MailerBuilder
                .withSMTPServerHost(mailSettings.getSmtpHost())
                .withSMTPServerPort(mailSettings.getSmtpPort())
                .withSMTPServerUsername(mailSettings.getUsername())
                .withSMTPServerPassword(mailSettings.getPassword())
                .withTransportStrategy(mailSettings.getTransportStrategy())
                .verifyingServerIdentity(true)
                .buildMailer();
    }
}
