package com.garritia.mono.shared.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses values given as text (cells of imported sheets, values written to devices) and formats dates.
 */
public final class ValueParser {

    private ValueParser() {
    }

    /**
     * A whole number as Long, else a decimal as Double; a value that is no number throws {@link NumberFormatException}.
     */
    public static Number parseNumber(String value) {
        String text = value.trim();
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return Double.valueOf(text);
        }
    }

    /**
     * Whether {@link #parseNumber(String)} reads the value as a number.
     */
    public static boolean isNumeric(String value) {
        if (value == null || value.isBlank()) {
            return false;
        }
        try {
            parseNumber(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * A number is true when it is not zero; other text is true when it reads "true".
     */
    public static boolean parseBoolean(String value) {
        if (value == null) {
            return false;
        }
        try {
            return parseNumber(value).doubleValue() != 0;
        } catch (NumberFormatException e) {
            return Boolean.parseBoolean(value.trim());
        }
    }

    public static boolean isTruthy(String value) {
        return parseBoolean(value);
    }

    /**
     * A time of day, "HH:mm:ss" or "HH:mm"; blank gives null.
     */
    public static Date parseTime(String value) {
        if (value == null || value.isBlank()) {
            return null;
        }
        String text = value.trim();
        try {
            return new SimpleDateFormat(text.length() > 5 ? "HH:mm:ss" : "HH:mm").parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }
}
