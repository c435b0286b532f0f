/*
 * Enumerates the connection protocols with the strings stored for them. Several parse methods all
 * delegate to fromValue, and an auto-applied JPA converter persists the value string.
 */
package com.garritia.mono.communication.base.status;

import com.garritia.mono.shared.converters.BaseEnumConverter;
import com.garritia.mono.shared.enums.ValueEnum;

/**
 * Protocol of a connection; picks the protocol-specific services.
 */
public enum ProtocolType implements ValueEnum<String> {
    LOCAL("LOCAL"),
    MODBUS_TCP("MODBUS_TCP"),
    /**
     * Each _C variant is a constant of its own with its own stored string, kept apart from the
     * plain Modbus constant of the same transport.
     */
    MODBUS_TCP_C("MODBUS_TCP_C"),
    MODBUS_UDP("MODBUS_UDP"),
    MODBUS_UDP_C("MODBUS_UDP_C"),
    MODBUS_SERIAL("MODBUS_SERIAL"),
    MODBUS_SERIAL_C("MODBUS_SERIAL_C"),
    S7("S7"),
    FATEK("FATEK"),
    FATEK_TCP("FATEK_TCP"),
    ETHERNET_IP("ETHERNET_IP"),
    OPC_UA("OPC_UA"),
    OPC_UA_WEB("OPC_UA_WEB"),
    OPC_DA("OPC_DA"),
    MQTT("MQTT"),
    IEC104("IEC104"),
    IEC104_SERVER("IEC104_SERVER"),
    IEC61850_NETWORK("IEC61850_NETWORK"),
    IEC61850_NETWORK_TCP("IEC61850_NETWORK_TCP"),
    DNP3_SERIAL("DNP3_SERIAL"),
    DNP3_TCP_UDP("DNP3_TCP_UDP");

    private final String value;

    ProtocolType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public static ProtocolType fromValue(String value) {
        return ValueEnum.fromValue(value, ProtocolType.class);
    }

    public static ProtocolType fromString(String value) {
        return fromValue(value);
    }

    /**
     * parse, fromName and fromCode each just call fromValue, so all three accept the stored value
     * string and behave the same on input it does not recognise.
     */
    public static ProtocolType parse(String value) {
        return fromValue(value);
    }

    public static ProtocolType fromName(String value) {
        return fromValue(value);
    }

    public static ProtocolType fromCode(String value) {
        return fromValue(value);
    }

    /**
     * The converter is typed to String, so the persisted column depends on each constant's value
     * string. Changing a string changes what existing rows map back to.
     */
    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter extends BaseEnumConverter<ProtocolType, String> {
        public Converter() {
            super(ProtocolType.class);
        }
    }
}
