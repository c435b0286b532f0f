/*
 * Stand-in for the license4j runtime library (not served by Maven Central): the calls the program makes, and a
 * licence that is never valid. It always refuses: there is no key, file or registry entry it accepts.
 */
package com.license4j;

import java.time.ZonedDateTime;

public final class License {

    private static final License INSTANCE = new License();

    private final Status status = new Status();

    private License() {
    }

    public static License getInstance() {
        return INSTANCE;
    }

    public Builder getBuilder() {
        return new Builder();
    }

    /** Checks the saved licence: there never is one. */
    public void validate() {
        status.refuse("no licence");
    }

    /** Checks the given key: no key is accepted. */
    public void validate(String licenseKey) {
        status.refuse("licence key refused");
    }

    public void invalidate() {
        status.refuse("licence invalidated");
    }

    public Status getStatus() {
        return status;
    }

    public LicenseInformation getLicenseInformation() {
        return new LicenseInformation();
    }

    public LicenseeInformation getLicenseeInformation() {
        return null;
    }

    public static final class Builder {

        public Builder product(String product) {
            return this;
        }

        public Builder registry(String root, String key) {
            return this;
        }

        public Builder file(String path) {
            return this;
        }

        public void build() {
        }
    }

    public static final class Status {

        private String code = "INVALID";
        private String message = "no licence";

        void refuse(String message) {
            this.code = "INVALID";
            this.message = message;
        }

        /**
         * isValid always gives false in this stub, whatever was validated, unlike license4j, whose
         * status reports true once a valid licence has been accepted.
         */
        public boolean isValid() {
            return false;
        }

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static final class Feature {

        public String getValue() {
            return null;
        }
    }

    public static final class LicenseInformation {

        public Feature getFeature(String name) {
            return null;
        }

        public ZonedDateTime getActivationDateTime() {
            return null;
        }

        public ZonedDateTime getExpirationDateTime() {
            return null;
        }

        public void removeSavedLicense() {
        }
    }

    public static final class LicenseeInformation {

        public String getFullName() {
            return null;
        }

        public String getCompany() {
            return null;
        }

        public String getEMail() {
            return null;
        }
    }
}
