/*
 * License variant for dongle-based licensing. It adds three integer identifiers to the base limits
 * and dates: a distributor code, a country code and a serial number. getType returns a fixed
 * decoded label. The identifiers are boxed Integers and stay null until their setters are called.
 */
package com.garritia.mono.license.model;

import com.garritia.mono.datasource.sql.model.metadata.ParameterColumnMetadata;

public final class DongleLicense extends License {

    private Integer distributorCode;
    private Integer countryCode;
    private Integer serialNumber;

    @Override
    public String getType() {
        return ParameterColumnMetadata.decodeText("");
    }

    public Integer getSerialNumber() {
        return serialNumber;
    }

    public Integer getDistributorCode() {
        return distributorCode;
    }

    public Integer getCountryCode() {
        return countryCode;
    }

    public void setSerialNumber(Integer serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setDistributorCode(Integer distributorCode) {
        this.distributorCode = distributorCode;
    }

    public void setCountryCode(Integer countryCode) {
        this.countryCode = countryCode;
    }
}
