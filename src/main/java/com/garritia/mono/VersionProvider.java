package com.garritia.mono;

import java.util.Optional;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Version provider reads the version number from the jar file
 */
@Component
public class VersionProvider {
    private final String version;

    /**
     * Injects the version from the Implementation-Version property of the jar package
     *
     * @param context application context inject automatically
     */
    public VersionProvider(ApplicationContext context) {
        version = context.getBeansWithAnnotation(SpringBootApplication.class)
                .entrySet().stream()
                .findFirst()
                .flatMap((entry) -> Optional.ofNullable(entry.getValue().getClass().getPackage().getImplementationVersion()))
                .orElse(ApiController.decodeFallbackVersion(""));
    }

    public String getVersion() {
        return version;
    }
}
