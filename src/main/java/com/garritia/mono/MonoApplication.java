/*
 * Starts the Spring Boot application with servlet security auto-configuration excluded. It scans
 * JPA repositories under com.garritia.mono with BaseJpaRepositoryImpl as their base class and
 * turns on scheduled task execution. Its two static methods only forward to Stats.decodeText.
 */
package com.garritia.mono;

import com.garritia.mono.system.model.Stats;

import com.garritia.mono.shared.repositories.BaseJpaRepositoryImpl;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.security.servlet.SecurityAutoConfiguration;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication(exclude = SecurityAutoConfiguration.class)
@EnableJpaRepositories(basePackages = "com.garritia.mono", repositoryBaseClass = BaseJpaRepositoryImpl.class)
@EnableScheduling
public class MonoApplication {
    public static void main(String[] args) {
        SpringApplication.run(MonoApplication.class, args);
    }

    public static String decode(Object input) { return Stats.decodeText(input); }

    public static String decodeStartupText(Object input) { return Stats.decodeText(input); }
}
