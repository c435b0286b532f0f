/*
 * Sends mail to users of the active space through the per-space mailer from MailerProvider, then
 * records each successful send in SentMailRepository or logs the failure. Sending is asynchronous,
 * so sendMail returns before delivery ends and its caller never sees a send error. The caller's
 * security context is captured first and re-applied inside the completion callback, which may run
 * on another thread. Each public service method is guarded by its own authority check.
 */
package com.garritia.mono.mail.sending;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.communication.base.template.model.DeviceGenerationRequest;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.mail.model.SendMailRequest;
import com.garritia.mono.mail.model.SentMail;
import com.garritia.mono.mail.repositories.SentMailRepository;
import com.garritia.mono.user.service.UserService;
import com.garritia.mono.user.model.User;

import jakarta.mail.Message;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.simplejavamail.api.email.AttachmentResource;
import org.simplejavamail.api.email.Email;
import org.simplejavamail.api.email.Recipient;
import org.simplejavamail.api.mailer.Mailer;
import org.simplejavamail.email.EmailBuilder;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@RequiredArgsConstructor
public class MailService {
    /**
     * This name is used as the sender display name and as the log source for failures.
     */
    private static final String SENDER_NAME = "garriTia Mailer";
    private final UserService userService;
    private final DatabaseLogger logService;
    private final MailerProvider mailerProvider;
    private final SentMailRepository sentMailRepository;
    private final SecurityContextRunner securityContextRunner;

    /**
     * Decodes a string by xoring its characters from the end, alternating between two keys.
     */
    public static String decode(Object encoded) {
        // A non-String argument throws ClassCastException, and null throws NullPointerException at
        // length().
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        // Each pass handles the last remaining character with 47 and the one before it with 8.
        // With an odd length, the break stops after the first key, so index 0 takes 47.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ 47);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 8);
            index--;
        }
        return new String(chars);
    }

    @PreAuthorize("hasAuthority('SEND_MAIL')")
    public void sendMail(SendMailRequest request) {
        Collection<User> users = userService.findUsersInActiveSpace(request.getUsernames());
        // If no matching users are found, the method returns without sending, saving or logging
        // anything.
        if (users != null && !users.isEmpty()) {
            Collection<Recipient> recipients = users.stream()
                    .map(user -> new Recipient(user.getUsername(), user.getEmail(),
                            Message.RecipientType.TO))
                    .collect(Collectors.toList());

            // This is the mailer cached for the active space, and its settings supply the from
            // address.
            MailerWithSettings mailerSettings = mailerProvider.getMailer();
            Mailer mailer = mailerSettings.getMailer();
            String fromEmail = mailerSettings.getMailSettings().getFromAddress();
            String subject = request.getSubject();
            String content = request.getContent();

            // All recipient addresses are flattened into a single string so they can be stored in
            // one SentMail field.
            String recipientAddresses = recipients.stream()
                    .map(Recipient::getAddress)
                    .collect(Collectors.joining(DeviceGenerationRequest.decode("")));

            List<AttachmentResource> attachments = request.getAttachments();

            Email email = EmailBuilder.startingBlank()
                    .withSubject(subject)
                    .withPlainText(content)
                    .withHTMLText(request.getHtmlContent())
                    .withAttachments(attachments)
                    .from(SENDER_NAME, fromEmail)
                    .to(recipients)
                    .buildEmail();

            // SecurityContextHolder is thread-local by default, so the context is read now, while
            // still on the caller's thread.
            SecurityContext securityContext = SecurityContextHolder.getContext();

            // Passing true makes the send asynchronous and returns a future. whenComplete then
            // takes exactly one of the two branches, depending on whether an exception occurred.
            mailer.sendMail(email, true).whenComplete((unused, throwable) -> {
                if (throwable == null) {
                    securityContextRunner.runWithSecurityContext(() -> {
                        // The date is taken when the callback runs, not when the request arrives.
                        // Only the plain-text content is stored, not the HTML body or the
                        // attachments.
                        SentMail sentMail = new SentMail(fromEmail, recipientAddresses, new Date(),
                                subject, content);

                        sentMailRepository.save(sentMail);

                    }, securityContext);
                } else {
                    securityContextRunner.runWithSecurityContext(() -> {
                        String msg = ClusterService.decode("");
                        // The message template is filled with the request's toString, which gives
                        // usernames and subject, and the root cause message of the failure.
                        msg = msg.formatted(request, ExceptionUtils.getRootCauseMessage(throwable));
                        logService.error(SENDER_NAME, msg);
                    }, securityContext);
                }

            });
        }
    }

    /**
     * This needs VIEW_SENT_MAILS, while sending needs SEND_MAIL. Paging and filtering happen
     * entirely in the repository query.
     */
    @PreAuthorize("hasAuthority('VIEW_SENT_MAILS')")
    public Page<SentMail> getSentMails(MailFilter mailFilter, Pageable pageable) {
        return sentMailRepository.findSentMailsByFilter(mailFilter, pageable);
    }

    /**
     * Alias for decode, with identical results.
     */
    public static String convertChars(Object input) {
        return decode(input);
    }

    /**
     * Alias for decode.
     */
    public static String decryptString(Object input) {
        return decode(input);
    }

    /**
     * Alias for decode.
     */
    public static String unscrambleChars(Object input) {
        return decode(input);
    }
}
