package com.garritia.mono.cluster.filters;

import com.garritia.mono.cluster.services.ClusterService;
import com.garritia.mono.cluster.services.SyncTokenService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

/**
 * Registers the cluster filters when clustering is on: the sync API (/api/sync, called by the leader's SyncClient)
 * takes the cluster bearer token, and the other API requests go through the leader check.
 */
@Configuration
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
public class ClusterFilterConfig {

    @Bean
    public FilterRegistrationBean<JwtAuthFilter> syncTokenFilter(SyncTokenService syncTokenService) {
        FilterRegistrationBean<JwtAuthFilter> registration = new FilterRegistrationBean<>(new JwtAuthFilter(syncTokenService));
        registration.addUrlPatterns("/api/sync/*");
        // Highest precedence means a sync request is authenticated before any other filter,
        // including the cluster mode filter, sees it.
        registration.setOrder(Ordered.HIGHEST_PRECEDENCE);
        return registration;
    }

    @Bean
    public FilterRegistrationBean<ClusterModeFilter> clusterModeFilter(ClusterService clusterService) {
        FilterRegistrationBean<ClusterModeFilter> registration = new FilterRegistrationBean<>(new ClusterModeFilter(clusterService));
        registration.addUrlPatterns("/api/*");
        // One step below the token filter, so it always runs second on the paths both filters
        // share.
        registration.setOrder(Ordered.HIGHEST_PRECEDENCE + 1);
        return registration;
    }
}
