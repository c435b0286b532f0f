/*
 * Mutable bean holding a connection name with its new ip and port. Four static helpers each return
 * BaseInfluxRepository.decodeString of their input.
 */
package com.garritia.mono.project.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import lombok.Getter;
import lombok.Setter;

/**
 * Name of a connection of the source project and the address its copy in the cloned project takes.
 */
@Getter
@Setter
public class ConnectionClone {
    private String name;
    private String ip;
    private Integer port;

    /**
     * decode, decodeString, m_LG and m_hm share this body.
     */
    public static String decode(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_LG(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_hm(String input) { return BaseInfluxRepository.decodeString(input); }
}
