/*
 * JPA entity stored in table broadcast_settings, holding a server IP address and an application
 * name per row. The inherited id attribute is remapped to a 36-character broadcast_settings_id
 * column that must be non-null and cannot change after insert.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Setter
@Getter
@NoArgsConstructor
@Entity
@Table(name = "broadcast_settings")
@AttributeOverride(name = "id",
        column = @Column(name = "broadcast_settings_id", length = 36,
                nullable = false, updatable = false))
public class BroadcastSettings extends SpaceBaseModel {

    @Column(name = "server_ip_addr")
    @NotBlank
    private String serverIp;

    @Column(name = "app_name")
    @NotBlank
    private String applicationName;

    public BroadcastSettings(String serverIp) {
        this.serverIp = serverIp;
    }
}
