/*
 * Declares the utility operations a script can call: number and string formatting, date and id
 * creation, bit access on Long values, file reads and writes, REST calls and host pings, and UI
 * actions such as keypads, popups, visibility toggles and reloads; behavior comes entirely from
 * the implementing class.
 */
package com.garritia.mono.script.api;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Utility functions exposed to scripts.
 */
public interface UtilsApi extends Api {

    String formatNumber(Number number, String pattern, String decimalSeparator, String groupingSeparator);

    /**
     * The two rest overloads differ only in the third argument, a header map here versus a
     * content-type string, so a Java caller passing a bare null there gets an ambiguous call
     * unless it casts.
     */
    Map<String, Object> rest(String method, String url, Map<String, String> headers, Object body);

    void numpad(String variableName);

    void setStringValue(String variableName);

    void closeConfirmPopup(String popupId);

    void svgZoomPan(Object options);

    Boolean ping(String host, int timeout);

    void playAudio(boolean play, String fileName, boolean loop);

    String leftPad(String text, int size, String padding);

    ArrayList<Object> javaArrayList();

    Date now();

    String uuid();

    Date getDate(long time);

    void customKeyboard(Map<String, Object> options);

    Boolean ping(String host, int port, int timeout);

    void setDayNightMode(boolean nightMode);

    void customNumpad(Map<String, Object> options);

    String toJSONStr(Object object);

    void refreshAllClients();

    void setUiVisibility(String elementId, Boolean visible);

    void writeToFile(String fileName, String content, Boolean append);

    Map<String, Object> rest(String method, String url, String contentType, Object body);

    void sliderPad(Map<String, Object> options);

    void toggleUiVisibility(String elementId);

    Boolean getBit(Long value, Integer bitIndex);

    String readFile(String fileName);

    void reloadPage();

    void customStringValue(Map<String, Object> options);

    void objectEditor(Object object, String title);

    void switchUser(String username);

    void reloadUi();

    void confirm(String title, String message, String buttonText, Object action);

    /**
     * Long is immutable, so the changed bit is only visible through the returned value, never
     * through the argument.
     */
    Long setBit(Long value, Integer bitIndex, Boolean bitValue);
}
