/*
 * Mutable license summary with Lombok getters, setters and a no-argument constructor, filled by
 * LicenseService.copyLicenseInfo and copyable field by field.
 */
package com.garritia.mono.license.model;

import com.garritia.mono.license.enums.LicenseType;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Setter
@Getter
public class LicenseInfo {
    private LicenseType type;
    private String appVersion;
    private Integer currentIo;
    private Integer currentUser;
    private Integer ioLimit;
    private Integer userLimit;
    private Date issueDate;
    private Date expiryDate;
    private Date maintenanceExpiryDate;

    // Lisansı alan kişinin info'lları
    private String fullName;
    private String company;
    private String email;

    /**
     * Copies references, not values: the Date fields end up shared with the source, so mutating a
     * date through one instance changes both. A null source leaves every field null.
     */
    public LicenseInfo(LicenseInfo other) {
        if (other == null) return;
        this.type = other.type;
        this.appVersion = other.appVersion;
        this.currentIo = other.currentIo;
        this.currentUser = other.currentUser;
        this.ioLimit = other.ioLimit;
        this.userLimit = other.userLimit;
        this.issueDate = other.issueDate;
        this.expiryDate = other.expiryDate;
        this.maintenanceExpiryDate = other.maintenanceExpiryDate;
        this.fullName = other.fullName;
        this.company = other.company;
        this.email = other.email;

    }
}
