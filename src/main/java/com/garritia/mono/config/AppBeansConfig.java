/*
 * Provides shared beans that Spring creates once and injects by type: one Jackson ObjectMapper for
 * JSON, a plain RestTemplate for outbound HTTP calls, and a BCrypt PasswordEncoder. It also has a
 * static string decoder that other classes can call.
 */
package com.garritia.mono.config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.util.StdDateFormat;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.TimeZone;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.web.client.RestTemplate;

@Configuration
public class AppBeansConfig {

    @Bean
    public ObjectMapper objectMapper() {
        // Unknown JSON properties are skipped instead of failing. Dates are written as ISO-8601
        // text rather than numbers, and numeric timestamps that are read are taken as
        // milliseconds, not nanoseconds. The time zone is the JVM default at the moment the bean
        // is built.
        return new ObjectMapper()
                .registerModule(new Jdk8Module())
                .registerModule(new JavaTimeModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS,false)
                .configure(SerializationFeature.WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS, false)
                .configure(DeserializationFeature.READ_DATE_TIMESTAMPS_AS_NANOSECONDS, false)
                .setDateFormat(new StdDateFormat())
                .setTimeZone(TimeZone.getDefault());
    }

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Uses BCrypt's default strength. Each hash carries its own salt, so encoding the same
        // password twice gives different strings.
        return new BCryptPasswordEncoder();
    }

    // Decodes an XOR-scrambled string, alternating two keys from the last character backwards
    public static String decode(Object input) {
        String text = (String) input;
        int lastKey = 89;
        int nextKey = 25;
        char[] chars = new char[text.length()];

        // Walks from the last index down to 0, XORing characters alternately with lastKey and
        // nextKey. For a length-3 input, indices 2 and 0 use lastKey and index 1 uses nextKey.
        for (int i = chars.length - 1; i >= 0;) {
            chars[i] = (char) (text.charAt(i) ^ lastKey);
            i--;
            // The break is reached only for odd lengths, where it stops charAt(-1) from being
            // read.
            if (i < 0) {
                break;
            }
            chars[i] = (char) (text.charAt(i) ^ nextKey);
            i--;
        }

        return new String(chars);
    }
}
