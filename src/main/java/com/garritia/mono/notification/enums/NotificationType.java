/*
 * Notification kinds. Each value is its constant name, and fromString and fromName look a kind up
 * by that value, ignoring case.
 */
package com.garritia.mono.notification.enums;

import java.util.Arrays;

/**
 * Kinds of notifications the clients can subscribe to; the value is the suffix of the SSE event name.
 */
public enum NotificationType {
    DEFAULT,
    HEARTBEAT,
    GENERIC,
    NOTIFY_INFO,
    NOTIFY_WARNING,
    NOTIFY_ERROR,
    FIRED_ALARM,
    CHAT_MESSAGE,
    LICENSE,
    SUBSCRIPTION_ADDED,
    SUBSCRIPTION_REMOVED,
    ANIMATION_RESULTS,
    SCRIPT_RESULT,
    MAP_DATA,
    MAP_FIRED_ALARM_STATUS,
    JASPER_PDF_EXPORT,
    JASPER_EXCEL_EXPORT,
    JS_PDF_EXPORT,
    CONFIRM,
    CLOSE_CONFIRM_POPUP,
    CUSTOM_KEYBOARD,
    CUSTOM_NUMPAD,
    CUSTOM_STRING_VALUE,
    NUMPAD,
    SLIDER_PAD,
    OBJECT_EDITOR,
    PLAY_AUDIO,
    REFRESH_ALL_CLIENTS,
    RELOAD_PAGE,
    RELOAD_UI,
    SET_DAY_NIGHT_MODE,
    SET_STRING_VALUE,
    SET_UI_VISIBILITY,
    TOGGLE_UI_VISIBILITY,
    SET_VALUES_FORM,
    SVG_ZOOM_PAN,
    SWITCH_USER;

    public String getValue() {
        return name();
    }

    /**
     * @param value the value of a type, in any case
     * @return the type of that value
     * @throws IllegalArgumentException when no type has that value
     */
    public static NotificationType fromString(String value) {
        // Linear scan over all constants comparing ignoring case, so "heartbeat" gives HEARTBEAT.
        // A null value matches nothing and throws.
        return Arrays.stream(values())
                .filter(type -> type.getValue().equalsIgnoreCase(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("" + value));
    }

    /**
     * Alias of fromString with the same case-insensitive match and exception.
     */
    public static NotificationType fromName(String name) {
        return fromString(name);
    }
}
