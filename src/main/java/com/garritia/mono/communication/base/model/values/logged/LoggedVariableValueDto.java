/*
 * Carries a flattened transport copy of a LoggedVariableValue in which the Instant time becomes a
 * java.util.Date named dttm. The static from method is the only converter shown, and it copies the
 * project, variable, name, value, text and map fields. nodeId, spaceId and space are not carried
 * over. The class also exposes static string helpers unrelated to the DTO fields.
 */
package com.garritia.mono.communication.base.model.values.logged;

import java.util.Date;
import java.util.Map;

/**
 * Data class for Logged Variable Value
 */
public class LoggedVariableValueDto {

    private String name;
    private String projectId;
    private String project;
    private String variableId;
    private Date dttm;
    private Double value;
    private String textValue;
    private Map<String, Boolean> flags;
    private Map<String, Object> extras;

    /**
     * A null argument throws NullPointerException on the first getter call. toEpochMilli truncates
     * sub-millisecond precision: an Instant of 1 s plus 2,500,000 ns yields a Date of 1002 ms.
     * extras and flags are assigned by reference, so the DTO and the entity share the same map
     * objects.
     */
    public static LoggedVariableValueDto from(LoggedVariableValue loggedVariableValue) {
        LoggedVariableValueDto loggedVariableValueDto = new LoggedVariableValueDto();
        loggedVariableValueDto.setProjectId(loggedVariableValue.getProjectId());
        loggedVariableValueDto.setProject(loggedVariableValue.getProject());
        loggedVariableValueDto.setVariableId(loggedVariableValue.getVariableId());
        loggedVariableValueDto.setName(loggedVariableValue.getName());
        loggedVariableValueDto.setDttm(new Date(loggedVariableValue.getTime().toEpochMilli()));
        loggedVariableValueDto.setValue(loggedVariableValue.getValue());
        loggedVariableValueDto.setTextValue(loggedVariableValue.getTextValue());

        loggedVariableValueDto.setExtras(loggedVariableValue.getExtras());
        loggedVariableValueDto.setFlags(loggedVariableValue.getFlags());

        return loggedVariableValueDto;
    }

    public String getName() {
        return name;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getVariableId() {
        return variableId;
    }

    public Date getDttm() {
        return dttm;
    }

    public Double getValue() {
        return value;
    }

    public String getTextValue() {
        return textValue;
    }

    public String getProject() {
        return project;
    }

    public Map<String, Boolean> getFlags() {
        return flags;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    public void setDttm(Date dttm) {
        this.dttm = dttm;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    // XORs characters from the end backwards, alternating between two keys
    public static String xorDecode(Object encoded) {
        int spareKey = (3 ^ 5) << 4 ^ (3 << (1 ^ 3) ^ 3 & 5);
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = (1 ^ 3 ^ 5) << 3 ^ (3 ^ 5);
        int index = length - 1;
        int firstKey = 5 >> 1 << 3 ^ 5 >> 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    /**
     * These one-line helpers pass their input to LoggedVariableValueList.xorDecode, not to this
     * class's xorDecode, so their output is governed by that class's keys.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_VCa(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscrambleText(String input) { return LoggedVariableValueList.xorDecode(input); }
}
