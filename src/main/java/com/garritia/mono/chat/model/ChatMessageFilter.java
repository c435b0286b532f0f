/*
 * Carries the optional criteria for searching sent chat messages: sender name part, content part
 * and a date range. Spring binds it from request parameters, with the two dates parsed by the
 * patterns on their fields. The static helpers at the end have nothing to do with filtering; each
 * only forwards to MailFilter.decode.
 */
package com.garritia.mono.chat.model;

import com.garritia.mono.mail.model.MailFilter;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Filter of the sent chat messages; a field left empty does not filter.
 */
@Getter
@Setter
public class ChatMessageFilter {

    /**
     * part of the sender's name
     */
    private String from;

    /**
     * part of the content
     */
    private String content;

    /**
     * Request text must match the year-month-day hour:minute:second pattern with a 24-hour clock,
     * or binding of this field fails.
     */
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date onDateSt;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date offDateEn;

    /**
     * These five helpers are interchangeable: each returns MailFilter.decode of its argument.
     */
    public static String decode(Object input) { return MailFilter.decode(input); }

    public static String decodeString(Object input) { return MailFilter.decode(input); }

    public static String decodeText(Object input) { return MailFilter.decode(input); }

    public static String m_kba(Object input) { return MailFilter.decode(input); }

    public static String unscrambleValue(Object input) { return MailFilter.decode(input); }
}
