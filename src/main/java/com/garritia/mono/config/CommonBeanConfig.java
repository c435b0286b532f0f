/*
 * Registers application-wide singletons: a default RestTemplate, a BCrypt password encoder and the
 * shared Jackson ObjectMapper. The mapper's settings fix how JSON is read and how dates are
 * written wherever it is injected.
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
public class CommonBeanConfig {

    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        // Stored hashes must be checked with this same encoder. BCrypt salts each hash, so
        // encoding one password twice gives different strings.
        return new BCryptPasswordEncoder();
    }

    @Bean
    public ObjectMapper objectMapper() {
        // Unknown JSON fields are ignored rather than failing. The two modules add support for
        // Optional and java.time types. Dates are written as ISO-8601-style text instead of
        // numbers, numeric timestamps are read and written as milliseconds rather than
        // nanoseconds, and the zone is the JVM default at the moment the bean is created.
        return new ObjectMapper()
                .registerModule(new Jdk8Module())
                .registerModule(new JavaTimeModule())
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
                .configure(SerializationFeature.WRITE_DATE_TIMESTAMPS_AS_NANOSECONDS, false)
                .configure(DeserializationFeature.READ_DATE_TIMESTAMPS_AS_NANOSECONDS, false)
                .setDateFormat(new StdDateFormat())
                .setTimeZone(TimeZone.getDefault());
    }

}
