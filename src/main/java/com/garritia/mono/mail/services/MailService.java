/*
 * Sends mail to users looked up by username, records each successful send, and serves a paged,
 * filtered query over those records. sendMail resolves users through UserService and takes the
 * active space's Mailer and settings from MailerProvider. It builds one message addressed to every
 * user and sends it asynchronously. On completion it either saves a SentMail or writes an error
 * through DatabaseLogger, in both cases inside the security context captured on the calling
 * thread. findSentMails hands filtering and paging to the repository.
 */
package com.garritia.mono.mail.services;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.log.services.DatabaseLogger;
import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.mail.model.SendMailRequest;
import com.garritia.mono.mail.model.SentMail;
import com.garritia.mono.mail.repositories.SentMailRepository;
import com.garritia.mono.search.repositories.SearchRepository;
import com.garritia.mono.user.model.ResetPasswordToken;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.service.UserService;

import jakarta.mail.Message.RecipientType;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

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
public class MailService {

    /**
     * Fixed display name on the From header; the failure path also passes it to the logger as the
     * first argument.
     */
    private static final String senderName = "Acme Mailer";
    private final SentMailRepository sentMailRepository;
    private final RunAsSecurityExecutor securityContextRunner;

    private final UserService userLookupService;
    private final MailerProvider mailerProvider;
    private final DatabaseLogger logService;

    /**
     * Spring Security checks the SEND_MAIL authority before the body runs.
     */
    @PreAuthorize("hasAuthority('SEND_MAIL')")
    public void sendMail(SendMailRequest request) {
        Collection<User> users = userLookupService.getUsersByUsernames(request.getUsernames());
        // When no username matches, the method returns without sending, logging or recording
        // anything.
        if (users == null || users.isEmpty()) {
            return;
        }

        // Each user becomes a TO recipient, with the username as display name and the email as
        // address, so every recipient sees all the others in To.
        Collection<Recipient> recipients = users.stream()
                .map(user -> new Recipient(user.getUsername(), user.getEmail(), RecipientType.TO))
                .collect(Collectors.toList());

        // Resolved per active space; MailerProvider throws NullPointerException when no space is
        // active.
        MailerWithSettings settingsContainer = mailerProvider.getMailer();

        Mailer mailer = settingsContainer.getMailer();
        // The address comes from the space's settings, while the display name stays the constant
        // above.
        String mailFrom = settingsContainer.getMailSettings().getFromAddress();
        String subject = request.getSubject();
        String content = request.getContent();
        String htmlContent = request.getHtmlContent();
        // Flattened into one string only for the SentMail record.
        String recipientAddresses = recipients.stream().map(Recipient::getAddress).collect(Collectors.joining(ResetPasswordToken.decodeText("")));
        List<AttachmentResource> attachments = request.getAttachments();
        // Sets both the plain and HTML bodies and passes attachments through as given by the
        // request.
        Email email = EmailBuilder.startingBlank()
                .withSubject(subject)
                .withPlainText(content)
                .withHTMLText(htmlContent)
                .withAttachments(attachments)
                .from(senderName , mailFrom)
                .to(recipients)
                .buildEmail();
        // Captured here because SecurityContextHolder is thread-bound by default, and the
        // completion callback may run on a mailer thread that lacks this context.
        SecurityContext context = SecurityContextHolder.getContext();

        // sent asynchronously; the outcome is recorded under the caller's security context
        mailer.sendMail(email, true)
                .whenComplete((ok, ex) -> {
                    // A null exception means the send completed, and only then is a SentMail
                    // stored.
                    if (ex == null) {
                        securityContextRunner.runWithContext(() -> {
                                    // The record holds the plain-text body only, not the HTML or
                                    // attachments, and is stamped at completion time rather than
                                    // at request time.
                                    SentMail sentMail = new SentMail(mailFrom, recipientAddresses, new Date(), subject, content);
                                    sentMailRepository.save(sentMail);
                                }
                                , context);
                    } else {
                        securityContextRunner.runWithContext(() -> {
                                    String format = SearchRepository.decodeMessage("");
                                    // The template receives the whole request and the root-cause
                                    // message of the failure.
                                    logService.error(senderName, format.formatted(request, ExceptionUtils.getRootCauseMessage(ex)));
                                }
                                , context);
                    }
                });
    }

    /**
     * Casts the argument to String, so it throws on null or non-String input. It returns a string
     * of the same length, built by walking from the last character to the first and XOR-ing
     * characters alternately with firstKey and secondKey. Empty input skips the loop and yields an
     * empty string.
     */
    public static String convertChars(Object value) {
        int firstKey = 5 >> 1 << 3 ^ 4;
        int shift = 4;
        String text = (String) value;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = shift << shift ^ 5 << (4 ^ 5);

        int index;
        char current;
        // Handles two characters per pass, and the break covers odd lengths. For length 3, index 2
        // uses firstKey, index 1 uses secondKey, index 0 uses firstKey, and then the loop stops.
        for (int position = index = length - (5 >> 2); position >= 0; position = index) {
            current = text.charAt(index);
            --index;
            chars[position] = (char) (current ^ firstKey);
            if (index < 0) {
                break;
            }

            int next = index;
            --index;
            chars[next] = (char) (text.charAt(next) ^ secondKey);
        }

        return new String(chars);
    }

    public MailService(UserService userLookupService, DatabaseLogger logService, MailerProvider mailerProvider, SentMailRepository sentMailRepository, RunAsSecurityExecutor securityContextRunner) {
        this.userLookupService = userLookupService;
        this.logService = logService;
        this.mailerProvider = mailerProvider;

        this.sentMailRepository = sentMailRepository;
        this.securityContextRunner = securityContextRunner;
    }

    /**
     * Requires the VIEW_SENT_MAILS authority.
     */
    @PreAuthorize("hasAuthority('VIEW_SENT_MAILS')")
    public Page<SentMail> findSentMails(MailFilter mailFilter, Pageable pageable) {
        return sentMailRepository.findSentMailsByFilter(mailFilter, pageable);
    }

}
