/*
 * JPA converter applied automatically to every entity attribute of type c_pj, storing it as a
 * String through AbstractEnumConverter.
 */
package com.garritia.mono.script.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class ScheduleType$Converter extends AbstractEnumConverter<c_pj, String> {
    public ScheduleType$Converter() {
        super(c_pj.class);
    }
}
