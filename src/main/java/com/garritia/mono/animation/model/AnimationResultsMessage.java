/*
 * Holds the outcome of evaluating an animation: a map of results keyed by element, or an error
 * flag with a message, tagged with callback, animation and send ids. All fields are set at once by
 * the constructor and can be changed through Lombok setters.
 */
package com.garritia.mono.animation.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * Values of the evaluated elements of an animation, keyed by element.
 */
@Getter
@Setter
public class AnimationResultsMessage {
    private String callbackId;
    private String animationId;
    private Map<String, Object> results;
    private boolean isError;
    private String sendId;
    private String errorMessage;

    public AnimationResultsMessage(String callbackId, String animationId, Map<String, Object> results,
                                   boolean isError, String sendId, String errorMessage) {
        this.callbackId = callbackId;
        this.animationId = animationId;
        this.results = results;
        this.isError = isError;
        this.sendId = sendId;
        this.errorMessage = errorMessage;
    }

    /**
     * For a boolean field named isError, Lombok generates isError(); this method adds a getIsError
     * accessor that returns the same value.
     */
    public boolean getIsError() {
        return isError;
    }

    /**
     * These three static methods touch no instance state. Each passes its argument unchanged to
     * BaseInfluxRepository.decodeString and returns that result.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscramble(Object input) { return BaseInfluxRepository.decodeString(input); }
}
