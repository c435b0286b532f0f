/*
 * JPA converter applied automatically to every entity attribute of type c_ge, storing it as a
 * String through AbstractEnumConverter.
 */
package com.garritia.mono.report.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class ReportPeriod$Converter extends AbstractEnumConverter<c_ge, String> {
    public ReportPeriod$Converter() {
        super(c_ge.class);
    }
}
