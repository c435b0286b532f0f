/*
 * Holds broker connection settings (host, port, user, password) through plain setters and getters.
 * It also offers a static XOR routine, decodeString, which AuditConfig and InfluxDBProperties
 * delegate to.
 */
package com.garritia.mono.config;

public class BrokerProperties {
    private Integer port;
    private String user;
    private String host;

    public void setHost(String host) {
        this.host = host;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    private String password;

    public Integer getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    // XOR-decodes the string from its last character backwards, alternating two keys.
    public static String decodeString(Object obj) {
        // The cast throws ClassCastException for a non-String argument, and null fails on
        // length(); the result always has the same length as the input.
        String s = (String) obj;
        int length = s.length();
        char[] chars = new char[length];
        int firstKey = 14;
        int secondKey = 86;
        // Keys alternate by position counted from the end: for length 4, indexes 3 and 1 use
        // firstKey and indexes 2 and 0 use secondKey, so the last character always takes firstKey.
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ firstKey);
            i--;
            // Stops after the firstKey step when an odd length leaves no character for secondKey.
            // Because XOR undoes itself, running the routine on its own output gives back the
            // input.
            if (i < 0) {
                break;
            }
            chars[i] = (char) (s.charAt(i) ^ secondKey);
            i--;
        }
        return new String(chars);
    }

    public String getPassword() {
        return password;
    }

    public String getUser() {
        return user;
    }

    /**
     * decode, m_Nq and m_sea are aliases that return exactly what decodeString returns.
     */
    public static String decode(Object input) { return decodeString(input); }

    public static String m_Nq(Object input) { return decodeString(input); }

    public static String m_sea(Object input) { return decodeString(input); }
}
