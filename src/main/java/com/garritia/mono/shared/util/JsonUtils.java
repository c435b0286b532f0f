package com.garritia.mono.shared.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.auth.model.AuthToken;
import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.shared.exceptions.SerializationException;

/**
 * Thin wrapper around Jackson's {@link ObjectMapper} to centralize the
 * serialization and deserialization patterns used throughout the backend.
 *
 * <p>{@link #toJson(ObjectMapper, Object)} and
 * {@link #fromJson(ObjectMapper, String, Class)} convert between POJOs and
 * JSON strings, and {@link #decodeText(Object)} reverses a light XOR
 * obfuscation of strings.</p>
 */
public class JsonUtils {
    public static <T> String toJson(ObjectMapper objectMapper, T autolevelingSpeedRequest) {
        try {
            return objectMapper.writeValueAsString(autolevelingSpeedRequest);
        } catch (JsonProcessingException e) {
            throw new SerializationException(ChatController.decodeString(""), e);
        }
    }

    public static <T> T fromJson(ObjectMapper objectMapper, String requestBody, Class<T> autolevelingSpeedRequestClass) {
        try {
            return objectMapper.readValue(requestBody, autolevelingSpeedRequestClass);
        } catch (JsonProcessingException e) {
            throw new SerializationException(AuthToken.decodeString(""), e);
        }
    }

    public static String decodeText(Object encoded) {
        String encodedText = (String) encoded;
        char[] chars = new char[encodedText.length()];
        int xor2 = 114;
        int xor3 = 53;
        int index = encodedText.length() - 1;
        while (index >= 0) {
            chars[index] = (char) (encodedText.charAt(index--) ^ xor3);
            if (index < 0) {
                break;
            }
            chars[index] = (char) (encodedText.charAt(index--) ^ xor2);
        }
        return new String(chars);
    }

    public static String decode(Object input) { return decodeText(input); }
}
