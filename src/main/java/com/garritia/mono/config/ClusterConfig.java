/*
 * Picks the single ClusterService bean from the ins.cluster.enabled property, and each factory
 * method hands the Spring Environment to the implementation it builds.
 */
package com.garritia.mono.config;

import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.cluster.services.DistributedClusterService;
import com.garritia.mono.cluster.services.StandaloneClusterService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

@Configuration
public class ClusterConfig {

    @Bean
    @ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "false", matchIfMissing = true)
    public ClusterService standaloneClusterService(Environment environment) {
        return new StandaloneClusterService(environment);
    }

    @Bean
    @ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
    public ClusterService distributedClusterService(Environment environment)
            throws Exception {
        return new DistributedClusterService(environment);
    }

}
