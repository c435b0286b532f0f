/*
 * Resolves this node's identifier once and caches it for the life of the bean. The first non-blank
 * source wins: a configured property, then the local host name, then one of two environment
 * variables, and finally a random six-character lowercase id. Double-checked locking on a volatile
 * field makes concurrent first callers agree on one value.
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.broadcast.model.BroadcastCountResponse;
import com.garritia.mono.impexp.model.ImportResult;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class NodeIdProvider {

    private final Environment environment;
    private volatile String nodeId;

    public NodeIdProvider(Environment environment) {
        this.environment = environment;
    }

    public String getNodeId() {
        // Fast path without locking once the id is set; volatile makes the assigned id visible to
        // other threads.
        if (nodeId != null) {
            return nodeId;
        }

        synchronized (this) {
            // Checked again under the lock because another thread may have resolved the id while
            // this one waited.
            if (nodeId != null) {
                return nodeId;
            }

            // trimToEmpty turns a missing property into an empty string, so an unset or
            // whitespace-only value falls through to the host lookup.
            var customId = StringUtils.trimToEmpty(environment.getProperty(BroadcastCountResponse.decodeString("")));
            var candidate = StringUtils.isNotBlank(customId) ? customId : resolveFallbackNodeId();

            if (StringUtils.isBlank(candidate)) {
                // Fallback to random id
                candidate = "" + RandomStringUtils.randomAlphanumeric(87 & 46).toLowerCase();
            }

            this.nodeId = candidate;
            log.info(ImportResult.decodeString(""), this.nodeId);
        }

        return this.nodeId;
    }

    private String resolveFallbackNodeId() {
        try {
            var hostname = InetAddress.getLocalHost().getHostName();
            if (StringUtils.isNotBlank(hostname)) {
                return hostname;
            }
        } catch (UnknownHostException ignored) {
            // no-op
        }

        // Returns null when neither variable is set or both are blank, which sends the caller to
        // the random id.
        var envCandidate = Arrays.stream(new String[]{BroadcastCountResponse.decodeString(""), ImportResult.decodeString("")})
                .map(System::getenv)
                .filter(StringUtils::isNotBlank)
                .findFirst()
                .orElse(null);

        return envCandidate;
    }
}
