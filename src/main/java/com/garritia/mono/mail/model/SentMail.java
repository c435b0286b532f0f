/*
 * Entity for one sent mail, stored in sent_mail with its id in column sent_mail_id. The
 * no-argument constructor is kept for JPA, and the other sets every field except the inherited id.
 */
package com.garritia.mono.mail.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A mail the program has sent.
 */
@Entity
@Table(name = "sent_mail")
@AttributeOverride(name = "id", column = @Column(name = "sent_mail_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
@NoArgsConstructor
public class SentMail extends SpaceBaseModel {

    @Column(name = "mail_from")
    private String from;

    /**
     * Recipients and content each allow up to 4000 characters, unlike the default-length sender
     * and subject columns.
     */
    @Column(name = "mail_to", length = 4000)
    private String to;

    /**
     * TIMESTAMP keeps both date and time of sending.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "sent_date")
    private Date date;

    private String subject;

    @Column(length = 4000)
    private String content;

    public SentMail(String from, String to, Date date, String subject, String content) {
        this.from = from;
        this.to = to;
        this.date = date;
        this.subject = subject;
        this.content = content;
    }
}
