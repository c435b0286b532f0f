/*
 * Maps one row of the ip_filter_settings table, whose inherited id is stored in
 * ip_filter_settings_id, limited to 36 characters and never changed after insert.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.model.BaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

/**
 * ip filter settings data model
 */

@Entity
@Table(name = "ip_filter_settings")
@AttributeOverride(name = "id", column = @Column(name = "ip_filter_settings_id", length = 36, nullable = false, updatable = false))
public class IpFilterSettings extends BaseModel {

    /**
     * The whole allowed list is one string with no parsing or format check here, and the column
     * accepts null.
     */
    @Column(name = "allowed_ips")
    private String allowedIps;

    public void setAllowedIps(String allowedIps) {
        this.allowedIps = allowedIps;
    }

    public String getAllowedIps() {
        return allowedIps;
    }
}
