/*
 * A static-only holder; the private constructor prevents instances. Its four methods are
 * interchangeable, since each returns BaseInfluxRepository.decodeString of its argument.
 */
package com.garritia.mono.animation.services;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

public final class AnimationKeys {
    private AnimationKeys() {
    }

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeKey(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
}
