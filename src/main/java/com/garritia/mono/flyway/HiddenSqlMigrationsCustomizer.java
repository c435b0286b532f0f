/*
 * Plugs into Spring Boot's Flyway setup. Before Flyway is built, its source of Java migration
 * classes is replaced by one that always returns an empty list.
 */
package com.garritia.mono.flyway;

import java.util.List;

import org.flywaydb.core.api.configuration.FluentConfiguration;
import org.springframework.boot.autoconfigure.flyway.FlywayConfigurationCustomizer;
import org.springframework.stereotype.Component;

/**
 * V214__encrypt_sensitive_fields and V245__migrate_file_content_to_filesystem take their settings and all their SQL
 * from hidden (empty) strings: each stops at its first line ({@code System.getProperty("")} throws
 * IllegalArgumentException), which would stop every start of the program. They stay compiled, but Flyway is not given
 * the Java migrations it would find in this package by scanning; V260 and V261 are Spring beans and still run.
 */
@Component
public class HiddenSqlMigrationsCustomizer implements FlywayConfigurationCustomizer {

    @Override
    public void customize(FluentConfiguration configuration) {
        // List::of with no arguments serves as the provider and returns an immutable empty list
        // each time Flyway asks for classes.
        configuration.javaMigrationClassProvider(List::of);
    }
}
