/*
 * Turns on Spring Data JPA auditing and supplies the bean that reports the current auditor; the
 * two static helpers only forward to BrokerProperties.decodeString.
 */
package com.garritia.mono.config;

import com.garritia.mono.shared.auditing.SecurityAuditorAware;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.domain.AuditorAware;
import org.springframework.data.jpa.repository.config.EnableJpaAuditing;

@Configuration
@EnableJpaAuditing(auditorAwareRef = "auditorAware")
public class AuditConfig {
    /**
     * The method name gives the bean name, which must stay equal to auditorAwareRef above or
     * auditing cannot find the bean.
     */
    @Bean
    public AuditorAware<String> auditorAware() {
        return new SecurityAuditorAware();
    }

    public static String decode(Object input) { return BrokerProperties.decodeString(input); }

    public static String m_sea(Object input) { return BrokerProperties.decodeString(input); }
}
