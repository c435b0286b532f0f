/*
 * Mutable node of the tree that OpcUaClientConnector.getPayload builds by browsing a server.
 * browse fills in the name, parseable node id, namespace index, identifier, identifier type string
 * and node class, and appends children. The identifier and identifier type use the forms getNodeId
 * reads back. The static methods are thin pass-throughs to MqttSetValueRequestSummary.decode.
 */
package com.garritia.mono.communication.protocols.opcua.model;

import com.garritia.mono.communication.protocols.mqtt.model.MqttSetValueRequestSummary;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * A node of a browsed OPC UA address space, with the parts of its node id a variable is created from.
 */
@Getter
@Setter
public class Tree {

    private String name;

    private String nodeId;

    private Integer namespaceIndex;

    private String identifier;

    private String identifierType;

    private String nodeClass;

    /**
     * Starts empty rather than null, so browse can append to it directly.
     */
    private List<Tree> children = new ArrayList<>();

    /**
     * All four static methods pass their input unchanged to MqttSetValueRequestSummary.decode, so
     * they return the same result for the same string.
     */
    public static String decode(String input) { return MqttSetValueRequestSummary.decode(input); }

    public static String decodeString(String input) { return MqttSetValueRequestSummary.decode(input); }

    public static String decodeText(String input) { return MqttSetValueRequestSummary.decode(input); }

    public static String unmaskString(String input) { return MqttSetValueRequestSummary.decode(input); }
}
