/*
 * Converts dates to and from text through six per-thread date formats, and turns numeric or
 * boolean text into booleans or numbers. Each ThreadLocal builds its own SimpleDateFormat the
 * first time a thread calls get(), and every format and parse method reuses that thread's
 * instance, so one instance is never used by two threads at once. Date parsing either throws a
 * ParsingException that wraps the ParseException or, through tryParseDate, returns null. The three
 * number helpers differ only when the text is neither numeric nor boolean: they return null,
 * return a caller default, or throw.
 */
package com.garritia.mono.shared.util;

import com.garritia.mono.communication.base.services.CommunicationService;
import com.garritia.mono.project.model.ProjectLocationDto;
import com.garritia.mono.shared.exceptions.ParsingException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Shared-layer utility that converts between {@link Date} objects and their
 * string representations using a fixed set of pre-configured date formats.
 * Each format is paired with a {@link ThreadLocal} so that the
 * non-thread-safe {@link SimpleDateFormat} instances can be reused safely
 * across threads.
 *
 * <p>It also provides parse helpers that either return {@code null} or supply
 * defaults when parsing fails, and maps boolean text to numeric
 * representations.</p>
 */

public class DateNumberConverter {
    /**
     * The pattern lookup inside each lambda runs once per thread, on that thread's first use; each
     * later call on the same thread gets the cached instance.
     */
    private static final ThreadLocal<DateFormat> dateTimeFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(
            ProjectLocationDto.decodeString("")));

    private static final ThreadLocal<DateFormat> timeFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(
            CommunicationService.decodeString("")));
    
    private static final ThreadLocal<DateFormat> legacyDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(
            ProjectLocationDto.decodeString("")));

    /**
     * Only this format has an explicit time zone, set once when the instance is built; the other
     * formats use the JVM default zone in effect when they are created.
     */
    private static final ThreadLocal<DateFormat> utcDateFormat = ThreadLocal.withInitial(() -> {
        SimpleDateFormat sdf = new SimpleDateFormat(ProjectLocationDto.decodeString(""));
        sdf.setTimeZone(TimeZone.getTimeZone(CommunicationService.decodeString("")));
        return sdf;
    });

    private static final ThreadLocal<DateFormat> shortDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(
            CommunicationService.decodeString("")));

    private static final ThreadLocal<DateFormat> compactDateFormat = ThreadLocal.withInitial(() -> new SimpleDateFormat(
            CommunicationService.decodeString("")));

    public static String formatLegacyDate(Date date) {
        return legacyDateFormat.get().format(date);
    }

    public static Date parseLegacyDate(String source) {
        try {
            // DateFormat.parse(String) starts at the beginning of the text and may not consume all
            // of it, so trailing characters after a valid date do not cause a failure.
            return legacyDateFormat.get().parse(source);
        } catch (ParseException e) {
            // The rejected text is inserted into the message, and the original ParseException is
            // kept as the cause.
            throw new ParsingException(ProjectLocationDto.decodeString("").formatted(source), e);
        }
    }

    /**
     * Catching Exception instead of ParseException means the ParsingException from
     * parseLegacyDate, or any other failure, becomes a null result.
     */
    public static Date tryParseDate(String source) {
        try {
            return parseLegacyDate(source);
        } catch (Exception e) {
            return null;
        }
    }

    public static String formatUtcDate(Date date) {
        return utcDateFormat.get().format(date);
    }

    public static String formatDateTime(Date date) {
        return dateTimeFormat.get().format(date);
    }

    public static String formatTime(Date date) {
        return timeFormat.get().format(date);
    }

    public static String formatShortDate(Date date) {
        return shortDateFormat.get().format(date);
    }

    public static Date parseShortDate(String source) {
        try {
            return shortDateFormat.get().parse(source);
        } catch (ParseException e) {
            throw new ParsingException(CommunicationService.decodeString("").formatted(source), e);
        }
    }

    public static String formatCompactDate(Date date) {
        return compactDateFormat.get().format(date);
    }

    // ---------------------------------------------
    // • Boolean-aware parsing helpers
    // ---------------------------------------------

    public static boolean parseBoolean(String value) {
        // Numeric text is reduced with intValue and then treated as false only when it is zero, so
        // "2" gives true and "0" gives false.
        if (ValueParser.isNumeric(value)) {
            int intValue = ValueParser.parseNumber(value).intValue();
            return BooleanUtils.toBoolean(intValue);
        }

        // Non-numeric text is true only for words BooleanUtils accepts, such as "true" or "yes";
        // any other text, and null, gives false.
        return BooleanUtils.toBoolean(value);
    }

    public static Number parseNumberOrNull(String value) {
        // The numeric check comes before the boolean check, so "1" is returned as the parsed
        // number and never reaches the boolean mapping.
        if (ValueParser.isNumeric(value)) {
            return ValueParser.parseNumber(value);
        }

        // Accept "true"/"false" string as numeric
        Boolean parsed = BooleanUtils.toBooleanObject(value);
        if (parsed != null) {
            // BooleanUtils maps true to 1 and false to 0, so "false" yields the Integer 0.
            return BooleanUtils.toIntegerObject(parsed);
        }

        return null;
    }

    /**
     * The caller's defaultValue is returned unchanged and may itself be null.
     */
    public static Number parseNumberOrDefault(String value, Number defaultValue) {
        if (ValueParser.isNumeric(value)) {
            return ValueParser.parseNumber(value);
        }

        // Accept "true"/"false" string as numeric
        Boolean parsed = BooleanUtils.toBooleanObject(value);
        if (parsed != null) {
            return BooleanUtils.toIntegerObject(parsed);
        }

        // Fallback
        return defaultValue;
    }

    public static Number parseNumberOrThrow(String value) {
        if (ValueParser.isNumeric(value)) {
            return ValueParser.parseNumber(value);
        }

        // Accept "true"/"false" string as numeric
        Boolean parsed = BooleanUtils.toBooleanObject(value);
        if (parsed != null) {
            return BooleanUtils.toIntegerObject(parsed);
        }

        // String isn't parsable as number or boolean
        throw new ParsingException(ProjectLocationDto.decodeString("").formatted(value));
    }
}
