/*
 * Mutable summary of a license: a version string, a type label, an expiry date and a
 * maintenance-expiry date. Every field is null until its setter runs. It has no validation and no
 * behaviour beyond its accessors.
 */
package com.garritia.mono.license.model;

import java.util.Date;

public class LicenseShortInfo {
    private String version;
    private String type;
    private Date expiryDate;
    private Date maintenanceExpiryDate;

    public Date getMaintenanceExpiryDate() {
        return maintenanceExpiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMaintenanceExpiryDate(Date maintenanceExpiryDate) {
        this.maintenanceExpiryDate = maintenanceExpiryDate;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
