/*
 * Carries one outgoing mail: recipient usernames, subject, plain and HTML bodies, and attachments.
 * The shorter constructors chain to the all-args constructor, filling any missing HTML body with
 * null and attachments with an empty or one-element list. toString reports only the usernames and
 * subject.
 */
package com.garritia.mono.mail.model;

import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringJoiner;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.simplejavamail.api.email.AttachmentResource;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class SendMailRequest {
    private String[] usernames;
    private String subject;
    private String content;
    private String htmlContent;
    /**
     * This default only holds for the no-args constructor; the all-args constructor and the setter
     * store whatever list they are given.
     */
    private List<AttachmentResource> attachments = Collections.emptyList();

    public SendMailRequest(String[] usernames, String subject, String content) {
        this(usernames, subject, content, null, Collections.emptyList());
    }

    public SendMailRequest(String[] usernames, String subject, String content,
                           AttachmentResource attachments) {
        // Collections.singletonList accepts null, so a null argument yields a one-element list
        // holding null rather than an empty list.
        this(usernames, subject, content, null, Collections.singletonList(attachments));
    }

    public SendMailRequest(String[] usernames, String subject, String content, String htmlContent) {
        this(usernames, subject, content, htmlContent, Collections.emptyList());
    }

    @Override
    public String toString() {
        // Bodies and attachments are left out of the text; Arrays.toString renders a null
        // usernames array as "null".
        return new StringJoiner(ImportResult.decode(""), SendMailRequest.class.getSimpleName() + "[",
                SetSpaceIdAspect.decode(""))
                .add("usernames=" + Arrays.toString(usernames))
                .add("subject='" + subject + "'")
                .toString();
    }
}
