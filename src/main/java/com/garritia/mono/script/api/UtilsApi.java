package com.garritia.mono.script.api;

import com.garritia.mono.custom_datasource.base.model.QueryResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

/**
 * Utility functions exposed to scripts.
 */
public interface UtilsApi extends Api {

    String loc(String key, String language);

    String formatNumber(Number number, String pattern, String decimalSeparator, String groupingSeparator);

    Map<String, Object> rest(String method, String url, Map<String, String> headers, Object body);

    QueryResult runSql(String projectName, String dataSourceName, String database, String sql);

    void numpad(String variableName);

    void setStringValue(String variableName);

    void closeConfirmPopup(String popupId);

    String getCustomSqlQuery(String queryName);

    void svgZoomPan(Object options);

    Boolean ping(String host, int timeout);

    void playAudio(boolean play, String fileName, boolean loop);

    String leftPad(String text, int size, String padding);

    String[] getAllUsernames();

    ArrayList<Object> javaArrayList();

    Date now();

    String uuid();

    Date getDate(long time);

    String getCustomQuerySql(String queryName);

    void customKeyboard(Map<String, Object> options);

    Boolean ping(String host, int port, int timeout);

    void setDayNightMode(boolean nightMode);

    void customNumpad(Map<String, Object> options);

    String toJSONStr(Object object);

    void refreshAllClients();

    void setUiVisibility(String elementId, Boolean visible);

    Collection<String> getSpaceActiveUsers();

    void writeToFile(String fileName, String content, Boolean append);

    String getCustomInfluxQLQuery(String queryName);

    Map<String, Object> rest(String method, String url, String contentType, Object body);

    void sliderPad(Map<String, Object> options);

    void toggleUiVisibility(String elementId);

    Boolean getBit(Long value, Integer bitIndex);

    String readFile(String fileName);

    void reloadPage();

    void customStringValue(Map<String, Object> options);

    QueryResult runInfluxQL(String query);

    void objectEditor(Object object, String title);

    void switchUser(String username);

    void reloadUi();

    void confirm(String title, String message, String buttonText, Object action);

    Long setBit(Long value, Integer bitIndex, Boolean bitValue);

    void consoleLog(Object message);

    void saveKeyword(Map<String, Object> keyword);

    QueryResult runInfluxQL(String projectName, String dataSourceName, String database, String query);

    QueryResult runSql(String dataSourceName, String sql);

    QueryResult runSql(String sql);

    QueryResult runInfluxQL(String dataSourceName, String query);
}
