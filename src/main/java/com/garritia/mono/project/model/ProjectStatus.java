/*
 * Groups five string-keyed maps of runtime statuses, for connections, reports, alarm groups, data
 * transfers and scripts. The constructor stores the given map references as they are and the
 * getters return those same references, so changes to a map made elsewhere show through. The class
 * also provides a static unscramble transform, which XORs each character with one of two
 * alternating keys, and four aliases that call it.
 */
package com.garritia.mono.project.model;

import com.garritia.mono.alarm.status.AlarmRunStatus;
import com.garritia.mono.communication.base.status.ConnectionStatus;
import com.garritia.mono.datatransfer.status.DataTransferStatus;
import com.garritia.mono.report.enums.ReportStatus;
import com.garritia.mono.script.converters.ScriptStatus;

import java.util.Map;

public class ProjectStatus {
    private final Map<String, ConnectionStatus> connectionStatuses;
    private final Map<String, ReportStatus> reportStatuses;
    private final Map<String, AlarmRunStatus> alarmGroupStatuses;
    private final Map<String, DataTransferStatus> dataTransferStatuses;
    private final Map<String, ScriptStatus> scriptStatuses;

    /**
     * The parameters are in a different order from the field declarations. Because each map has a
     * different value type, the compiler rejects swapped arguments.
     */
    public ProjectStatus(
            Map<String, AlarmRunStatus> alarmGroupStatuses,
            Map<String, ConnectionStatus> connectionStatuses,
            Map<String, DataTransferStatus> dataTransferStatuses,
            Map<String, ScriptStatus> scriptStatuses,
            Map<String, ReportStatus> reportStatuses) {
        this.alarmGroupStatuses = alarmGroupStatuses;
        this.connectionStatuses = connectionStatuses;
        this.dataTransferStatuses = dataTransferStatuses;
        this.scriptStatuses = scriptStatuses;
        this.reportStatuses = reportStatuses;
    }

    public Map<String, AlarmRunStatus> getAlarmGroupStatuses() {
        return alarmGroupStatuses;
    }

    // Decodes a string by XOR-ing its characters, from the last one backwards, with two alternating keys
    public static String unscramble(Object secret) {
        int key = 0x58;
        // The cast throws ClassCastException for a non-String argument, and a null argument fails
        // at a.length().
        String a = (String) secret;
        char[] chars = new char[a.length()];
        // Characters are processed from the end: the last index uses k, the one before it uses
        // key, and so on alternately. For length 3, indices 2, 1 and 0 use k, key and k; an even
        // length puts key on index 0.
        int i = a.length() - 1;
        var k = 0x56;
        while (i >= 0) {
            var s = i;
            // s keeps the index from before the decrement, so each result lands at the position it
            // was read from. Since XOR undoes itself, applying unscramble twice returns the
            // original string.
            chars[s] = (char) (a.charAt(i--) ^ k);
            if (i >= 0) {
                chars[i] = (char) (a.charAt(i--) ^ key);
            }
        }
        return new String(chars);
    }

	public Map<String, ConnectionStatus> getConnectionStatuses() {
        return connectionStatuses;
    }

	public Map<String, DataTransferStatus> getDataTransferStatuses() {
        return dataTransferStatuses;
    }

	public Map<String, ScriptStatus> getScriptStatuses() {
        return scriptStatuses;
    }

	public Map<String, ReportStatus> getReportStatuses() {
        return reportStatuses;
    }

    /**
     * All four aliases return exactly what unscramble returns for the same input.
     */
    public static String decode(String input) { return unscramble(input); }
    public static String decodeString(String input) { return unscramble(input); }
    public static String m_VK(String input) { return unscramble(input); }
    public static String m_ji(String input) { return unscramble(input); }
}
