package com.garritia.mono.communication.protocols.ethernet_ip.enums;

import com.garritia.mono.shared.converters.EnumAttributeConverter;

import jakarta.persistence.Converter;

    /**
     * The `DataTypeConverter` class represents a data type converter for the Ethernet/IP protocol.
     */
    @Converter(autoApply = true)
    public class DataTypeConverter extends EnumAttributeConverter<DataType2, String> {

        /**
         * Instantiates a new `DataTypeConverter` for the data type enum.
         */
        public DataTypeConverter() {
            // Because autoApply is set, every DataType2 entity attribute, such as the variable's
            // type, is stored as a String without a per-field annotation.
            super(DataType2.class);
        }
    }
