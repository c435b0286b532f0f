/*
 * JPA entity stored in table sent_sms that records the provider, phone, username, send time and
 * text of one sms; the id inherited from SpaceBaseModel is mapped to column sent_sms_id.
 */
package com.garritia.mono.sms.model;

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
 * An sms the program has sent.
 */
@Entity
@Table(name = "sent_sms")
@AttributeOverride(name = "id", column = @Column(name = "sent_sms_id", length = 36, nullable = false, updatable = false))
@Getter
@Setter
@NoArgsConstructor
public class SentSms extends SpaceBaseModel {

    private String provider;

    private String phone;

    private String username;

    /**
     * Kept as a full timestamp in column sent_date, which SentSmsRepository compares against the
     * filter's date range.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "sent_date")
    private Date date;

    /**
     * The column holds up to 4000 characters.
     */
    @Column(length = 4000)
    private String message;

    /**
     * Sets every field except the inherited id; Lombok also adds the no-argument constructor that
     * JPA needs.
     */
    public SentSms(String provider, String phone, String username, Date date, String message) {
        this.provider = provider;
        this.phone = phone;
        this.username = username;
        this.date = date;
        this.message = message;
    }
}
