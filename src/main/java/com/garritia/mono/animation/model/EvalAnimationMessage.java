/*
 * Carries a request to evaluate an animation, identified by name and id, with parameters as one
 * string, language, session, send id and a first-scan flag. Every static method passes its
 * argument to BaseInfluxRepository.decodeString and returns the result.
 */
package com.garritia.mono.animation.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to evaluate the elements of an animation; the result goes back as a notification.
 */
@Getter
@Setter
public class EvalAnimationMessage {
    private String callbackId;
    private String animName;
    private String animationId;
    private String parameters;
    private String sendId;
    /**
     * A Boolean, so readers must handle null as well as true and false.
     */
    private Boolean firstScan;
    private String lang;
    private String sessionId;

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String getProjectIdKey(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_Dga(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_nIa(Object input) { return BaseInfluxRepository.decodeString(input); }
}
