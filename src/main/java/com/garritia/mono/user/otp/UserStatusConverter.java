/*
 * JPA converter applied automatically to entity attributes of type OtpType, mapping them to a
 * String column through the shared base enum converter.
 */
package com.garritia.mono.user.otp;

import com.garritia.mono.shared.converters.BaseEnumConverter;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class UserStatusConverter extends BaseEnumConverter<OtpType, String> {

    public UserStatusConverter() {
        super(OtpType.class);
    }
}
