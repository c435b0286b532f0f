/*
 * An abstract base that requires every data item to expose a node id that can be read and written.
 * This lets shared code set and read the originating node without knowing the concrete type.
 */
package com.garritia.mono.shared.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

/**
 * Base of the data items that travel through sinks and listeners and are stamped with the node that made them
 * (see {@link com.garritia.mono.shared.aspects.SetNodeIdAspect}).
 */
public abstract class Data {

    public abstract String getNodeId();

    public abstract void setNodeId(String nodeId);

    /**
     * These eight static helpers each return BaseInfluxRepository.decodeString of their argument.
     * They neither read nor set the node id, and they need no instance.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String decryptString(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String getMessage(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String idTemplate(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String lookupText(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String m_Qk(Object input) { return BaseInfluxRepository.decodeString(input); }

    public static String text(Object input) { return BaseInfluxRepository.decodeString(input); }
}
