/*
 * Requires implementers to supply RP, measurement and DB names as strings.
 */
package com.garritia.mono.shared.repositories;

public interface InfluxRepository {
    String getRPName();

    String getMeasurementName();

    String getDBName();
}
