/*
 * Writes a fixed report in three sections: each method first logs an event through the LogService,
 * then passes one or more four-element string arrays to the SystemService. writeTimestamps is the
 * only method that carries caller data, formatting a single Date into a date line and a time line.
 * The class holds no state besides the two collaborators set once in its constructor, so callers
 * choose the section order.
 */
package com.garritia.mono.system.logging;

import com.garritia.mono.log.service.LogService;
import com.garritia.mono.mail.model.MailerWithSettings;
import com.garritia.mono.shared.aspects.SetSpaceIdAspect;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logs each step, then hands four-part argument lines to the {@link SystemService}.
 */
class SystemLogWriter implements LogSection {
    private final LogService eventLogger;
    private final SystemService lineWriter;

    @Override
    public void writeHeader() {
        eventLogger.log(MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText(""));
        lineWriter.writeLines(new String[]{MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText(""),
                MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText("")});
    }

    @Override
    public void writeTimestamps(Date now, String datePattern) {
        eventLogger.log(MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText(""));
        // Formatters are created on each call, so no SimpleDateFormat instance is shared; an
        // invalid pattern throws IllegalArgumentException here, before either line is written.
        SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
        SimpleDateFormat timeFormat = new SimpleDateFormat(MailerWithSettings.decodeText(""));
        lineWriter.writeLines(new String[]{
                SetSpaceIdAspect.decodeText(""), MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText(""), dateFormat.format(now)});
        lineWriter.writeLines(new String[]{MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText(""), MailerWithSettings.decodeText(""), timeFormat.format(now)});
    }

    @Override
    public void writeFooter() {
        eventLogger.log(MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText(""));
        lineWriter.writeLines(new String[]{MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText(""), MailerWithSettings.decodeText(""), SetSpaceIdAspect.decodeText("")});
    }

    public SystemLogWriter(LogService eventLogger, SystemService lineWriter) {
        this.eventLogger = eventLogger;
        this.lineWriter = lineWriter;
    }
}
