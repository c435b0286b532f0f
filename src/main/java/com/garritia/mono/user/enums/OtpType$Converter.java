/*
 * JPA converter applied automatically to every entity attribute of type c_ka, storing it as a
 * String through AbstractEnumConverter.
 */
package com.garritia.mono.user.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class OtpType$Converter extends AbstractEnumConverter<c_ka, String> {
    public OtpType$Converter() {
        super(c_ka.class);
    }
}
