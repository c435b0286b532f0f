/*
 * Immutable pair of a mailer and its settings. Both are set once in the constructor. Six static
 * helpers each return MailFilter.decode of their input.
 */
package com.garritia.mono.mail.model;

import com.garritia.mono.settings.model.MailSettings;

import org.simplejavamail.api.mailer.Mailer;

/**
 * A mailer together with the mail settings it was built from.
 */
public class MailerWithSettings {

    private final Mailer mailer;

    private final MailSettings mailSettings;

    public MailerWithSettings(Mailer mailer, MailSettings mailSettings) {
        this.mailer = mailer;
        this.mailSettings = mailSettings;
    }

    public Mailer getMailer() {
        return mailer;
    }

    public MailSettings getMailSettings() {
        return mailSettings;
    }

    /**
     * decode, decodeLogMessage, decodeString, decodeText, getSheetName and m_jl share this one
     * body.
     */
    public static String decode(Object input) { return MailFilter.decode(input); }

    public static String decodeLogMessage(Object input) { return MailFilter.decode(input); }

    public static String decodeString(Object input) { return MailFilter.decode(input); }

    public static String decodeText(Object input) { return MailFilter.decode(input); }

    public static String getSheetName(Object input) { return MailFilter.decode(input); }

    public static String m_jl(Object input) { return MailFilter.decode(input); }
}
