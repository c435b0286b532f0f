/*
 * License variant that records who holds it: full name, company and email, all plain strings that
 * stay null until set. getType returns a fixed decoded label that sets it apart from the other
 * License subtypes.
 */
package com.garritia.mono.license.model;

import com.garritia.mono.broadcast.restcontrollers.BroadcastSettingsController;

public final class KeyLicense extends License {

    private String fullName;
    private String company;
    private String email;

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getCompany() {
        return company;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String getType() {
        return BroadcastSettingsController.decodeText("");
    }
}
