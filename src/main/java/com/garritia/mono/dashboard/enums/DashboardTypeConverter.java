/*
 * JPA converter applied automatically to every DashboardType attribute, converting between the
 * enum and a String column.
 */
package com.garritia.mono.dashboard.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class DashboardTypeConverter extends EnumAttributeConverter<DashboardType, String> {
    public DashboardTypeConverter() {
        super(DashboardType.class);
    }
}
