package com.garritia.mono.shared.util;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.config.RedisConfig;

import org.apache.commons.lang3.StringUtils;

/**
 * Collection of assorted string manipulation helpers used across the backend.
 *
 * <p>It includes a small XOR decoding routine, convenience wrappers over
 * Apache Commons string utilities, helpers such as replacing the last
 * occurrence of a substring or trimming trailing tokens, and simple guards
 * for non-blank validation. All methods are stateless and safe to share.</p>
 */
public class StringHelper {
    public static String unscrambleText(Object encodedText) {
        String encodedText1 = (String) encodedText;
        char[] decodedText = new char[encodedText1.length()];
        int xor2 = 93;
        int xor3 = 48;
        int index = encodedText1.length() - 1;
        while (index >= 0) {
            decodedText[index] = (char) (encodedText1.charAt(index--) ^ xor2);
            if (index < 0) {
                break;
            }
            decodedText[index] = (char) (encodedText1.charAt(index--) ^ xor3);
        }
        return new String(decodedText);
    }

    public static boolean hasText(String text) {
        return StringUtils.isNotBlank(text);
    }

    public static String requireNonBlank(String value, String errorMessage) {
        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException(errorMessage);
        }
        return value;
    }

    /**
     * Returns the extension of the given filename.
     *
     * @param filename The filename to extract the extension from
     * @return The file extension, or empty string if none
     */
    public static String getFileExtension(String filename) {
        int lastDotIndex = filename != null
                ? filename.lastIndexOf('.')
                : -1;
        return lastDotIndex != -1
                ? filename.substring(lastDotIndex)
                : "";
    }

    /**
     * Replaces the last occurrence of a substring in a string.
     *
     * @param content         The string to modify
     * @param replaced        The substring to replace
     * @param replacement     The replacement string
     * @return The modified string
     */
    public static String replaceLastOccurrence(
            String content,
            String replaced,
            String replacement) {
        int lastIndex = content.lastIndexOf(replaced);
        String result = lastIndex > -1
                ? content.substring(0, lastIndex)
                + replacement
                + content.substring(lastIndex + replaced.length(), content.length())
                : content;

        return result;
    }

    public static String stripTrailingSuffix(String remainingTopic) {
        if (remainingTopic == null || remainingTopic.isEmpty()) {
            return remainingTopic;
        }

        String trimmedTopic = remainingTopic.trim();
        if (trimmedTopic.matches(EvalAnimationMessage.decodeString(""))) {
            return trimmedTopic + "";
        }

        if (trimmedTopic.matches(RedisConfig.decodeString(""))) {
            return trimmedTopic.substring(0, trimmedTopic.length() - 1) + "";
        }

        if (trimmedTopic.endsWith(EvalAnimationMessage.decodeString(""))) {
            return trimmedTopic.substring(0, trimmedTopic.length() - 1) + "";
        }

        if (trimmedTopic.endsWith(RedisConfig.decodeString(""))) {
            return trimmedTopic.substring(0, trimmedTopic.length() - 2) + "";
        }

        if (trimmedTopic.matches(EvalAnimationMessage.decodeString(""))) {
            return trimmedTopic + "";
        }
        if (trimmedTopic.endsWith(RedisConfig.decodeString(""))) {
            return trimmedTopic + "";
        }

        return trimmedTopic + "";
    }

    public static String decode(Object input) { return unscrambleText(input); }

    public static String m_Qf(Object input) { return unscrambleText(input); }
}
