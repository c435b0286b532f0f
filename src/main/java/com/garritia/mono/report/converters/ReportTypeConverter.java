/*
 * Converts ReportType values to and from String columns. autoApply makes JPA use it for every
 * ReportType attribute without a per-field annotation.
 */
package com.garritia.mono.report.converters;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class ReportTypeConverter extends EnumAttributeConverter<ReportType, String> {

    public ReportTypeConverter() {
        super(ReportType.class);
    }
}
