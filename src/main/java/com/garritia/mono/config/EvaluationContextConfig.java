/*
 * Registers a SecurityEvaluationExtension as a Spring Data SpEL evaluation context extension bean,
 * so query expressions can use it.
 */
package com.garritia.mono.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.spel.spi.EvaluationContextExtension;

@Configuration
public class EvaluationContextConfig {
  @Bean
  EvaluationContextExtension spelExtension() {
    return new SecurityEvaluationExtension();
  }
}
