/*
 * Abstract base shared by every license kind. It holds a user limit, an io limit, issue, expiry
 * and maintenance-expiry dates and an application version, all nullable until set. Each subclass
 * supplies its own type label through getType. Two static helpers turn encoded input into text.
 */
package com.garritia.mono.license.model;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import java.util.Date;

public abstract class License {

    private Integer userLimit;
    private Integer ioLimit;
    private Date issueDate;
    private Date expiryDate;
    private String appVersion;
    private Date maintenanceExpiryDate;

    /**
     * Each concrete subclass returns a constant label identifying its kind.
     */
    public abstract String getType();

    /**
     * Decodes an obfuscated string by XOR-ing its characters, from the last one backwards,
     * alternately with two fixed keys.
     */
    public static String decodeText(Object encoded) {
        int unusedKey = (2 ^ 5) << 4 ^ 1 << 1;
        // The cast throws ClassCastException for a non-String argument, and a null argument fails
        // when its length is read.
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int secondKey = 4 << 3 ^ (3 ^ 5);
        int firstKey = 4 << 4 ^ (2 << 2 ^ 3);
        // Works from the end, so the last character always takes firstKey and keys alternate
        // toward the start; for length 3, index 2 uses firstKey, 1 secondKey, 0 firstKey.
        int index = length - 1;
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ firstKey);
            index--;
            // Stops an odd-length input after its first character has been handled by firstKey.
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ secondKey);
            index--;
        }
        return new String(chars);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setUserLimit(Integer userLimit) {
        this.userLimit = userLimit;
    }

    public void setIoLimit(Integer dataLimit) {
        this.ioLimit = dataLimit;
    }

    public void setIssueDate(Date issueDate) {
        this.issueDate = issueDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public Integer getUserLimit() {
        return userLimit;
    }

    public Integer getIoLimit() {
        return ioLimit;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public Date getMaintenanceExpiryDate() {
        return maintenanceExpiryDate;
    }

    public void setMaintenanceExpiryDate(Date maintenanceExpiryDate) {
        this.maintenanceExpiryDate = maintenanceExpiryDate;
    }

    /**
     * Delegates directly to SecurityConstants.decode with the same argument.
     */
    public static String m_sea(Object input) { return SecurityConstants.decode(input); }
}
