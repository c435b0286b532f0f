/*
 * Stores a space's two third-party API keys, one for maps and one for weather. Each is required,
 * limited to 255 characters and passed through AttributeEncryptor between the entity and its
 * column.
 */
package com.garritia.mono.settings.model;

import com.garritia.mono.shared.converters.AttributeEncryptor;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "map_settings")
@AttributeOverride(name = "id", column = @Column(name = "map_settings_id", length = 36, nullable = false, updatable = false))
public class MapSettings extends SpaceBaseModel {

    /**
     * Validation checks the key as held in the entity, not the converted value the converter
     * writes to map_api_key.
     */
    @NotBlank
    @Size(max = 255)
    @Column(name = "map_api_key")
    @Convert(converter = AttributeEncryptor.class)
    private String mapApiKey;

    /**
     * Follows the same rules as the map key, stored in weather_api_key.
     */
    @NotBlank
    @Size(max = 255)
    @Column(name = "weather_api_key")
    @Convert(converter = AttributeEncryptor.class)
    private String weatherApiKey;

    public String getWeatherApiKey() {
        return weatherApiKey;
    }

    public void setWeatherApiKey(String weatherApiKey) {
        this.weatherApiKey = weatherApiKey;
    }

    public String getMapApiKey() {
        return mapApiKey;
    }

    public void setMapApiKey(String mapApiKey) {
        this.mapApiKey = mapApiKey;
    }
}
