/*
 * Holds the application version as a Spring component and computes it once, in the constructor.
 * The value is the implementation version from the package of a bean annotated with
 * @SpringBootApplication, or ConnectionSummary.decode's result when there is none. A static XOR
 * decoder and two aliases of it sit alongside.
 */
package com.garritia.mono;

import com.garritia.mono.communication.base.model.ConnectionSummary;

import java.util.Optional;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class AppVersion {

    private final String version;

    public String getVersion() {
        return this.version;
    }

    // Reverses the XOR obfuscation of a string, walking from the end with two alternating keys
    public static String decode(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;
        while (index >= 0) {
            // Starting at the last character, the keys alternate 3, then 72, moving toward index
            // 0. A non-String argument fails the cast, and null fails at length().
            chars[index] = (char) (text.charAt(index) ^ 3);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 72);
            index--;
        }
        return new String(chars);
    }

    /**
     * getImplementationVersion is null when the jar manifest has no Implementation-Version entry.
     * ofNullable turns that null into an empty Optional, so the fallback is used in that case and
     * also when no bean carries the annotation.
     */
    public AppVersion(ApplicationContext context) {
        this.version =
            context
                .getBeansWithAnnotation(
                    SpringBootApplication.class
                )
                .entrySet()
                .stream()
                .findFirst()
                .flatMap(
                    e ->
                        Optional.ofNullable(
                            e.getValue().getClass().getPackage().getImplementationVersion()
                        )
                )
                .orElse(ConnectionSummary.decode(""));
    }

    public static String decodeString(Object input) { return decode(input); }

    public static String decodeXorString(Object input) { return decode(input); }
}
