/*
 * Makes JPA apply this converter to every DeviceScanType attribute; the String mapping is
 * inherited from AbstractEnumConverter.
 */
package com.garritia.mono.communication.base.enums;

import com.garritia.mono.shared.converters.AbstractEnumConverter;

import javax.persistence.Converter;

@Converter(autoApply = true)
public class DeviceScanType$Converter extends AbstractEnumConverter<DeviceScanType, String> {
     public DeviceScanType$Converter() {
        super(DeviceScanType.class);
     }
}
