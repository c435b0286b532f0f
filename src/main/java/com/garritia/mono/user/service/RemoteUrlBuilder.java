/*
 * Builds absolute links on the configured application base URL, adding a fixed path segment and
 * passing the caller's path as a query parameter value rather than as part of the URL path.
 */
package com.garritia.mono.user.service;

import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.cluster.model.ClusterNodeInfo;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class RemoteUrlBuilder {
    private final String applicationUrl;

    /**
     * The base URL comes from the spring.application.url property and is read once at
     * construction.
     */
    public RemoteUrlBuilder(@Value("${spring.application.url}") String applicationUrl) {
        this.applicationUrl = applicationUrl;
    }

    public String buildUrl(String path) {
        // fromHttpUrl rejects a base that is not an HTTP or HTTPS URL with
        // IllegalArgumentException, so a bad property fails on first use.
        return UriComponentsBuilder.fromHttpUrl(applicationUrl)
                .path(ClusterNodeInfo.m_zFa(""))
                .queryParam(EvalAnimationMessage.m_nIa(""), path)
                .toUriString();
    }
}
