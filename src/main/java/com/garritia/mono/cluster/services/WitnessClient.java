/*
 * Wraps HTTP calls to a witness service through one RestTemplate, which the constructor builds
 * once with a root URI, connect and read timeouts and a bearer-token interceptor, and which every
 * method shares. The methods fetch a leadership status, claim leadership for a node id, report a
 * leader, and push or fetch an EncryptedSecrets payload. Each method handles failure in its own
 * way: claimLeadership maps a 409 to -1, fetchSecrets maps a 404 to an empty Optional,
 * reportLeader only logs, and the others wrap the cause in a RuntimeException. The bean exists
 * only when ins.cluster.enabled is true.
 */
package com.garritia.mono.cluster.services;

import com.garritia.mono.cluster.model.LeadershipStatus;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.user.restcontrollers.RoleController;

import java.time.Duration;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

@Service
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
public class WitnessClient {
    /**
     * The template holds the API key inside its interceptor, so callers never set auth headers
     * themselves, and relative paths given to it resolve against the witness URL.
     */
    private final RestTemplate restTemplate;

    private static final Logger log = LoggerFactory.getLogger(WitnessClient.class);

    public WitnessClient(RestTemplateBuilder builder,
                         @Value("${ins.cluster.witness.url}") String witnessUrl,
                         @Value("${ins.cluster.witness.api-key}") String apiKey,
                         @Value("${ins.cluster.witness.connect-timeout-ms:2000}") Integer connectTimeout,
                         @Value("${ins.cluster.witness.read-timeout-ms:5000}") Integer readTimeout) {
        // Bean creation fails before any template is built when the key is missing or only
        // whitespace, so no request goes out without a key.
        if (apiKey == null || apiKey.isBlank()) {
            throw new IllegalStateException(RoleController.decodeString(""));
        }
        // Timeouts come from properties in milliseconds, 2000 ms to connect and 5000 ms to read by
        // default. A witness that accepts the connection but answers after 5 s fails the call with
        // an exception.
        this.restTemplate = builder
                .rootUri(witnessUrl)
                .setConnectTimeout(Duration.ofMillis(connectTimeout))
                .setReadTimeout(Duration.ofMillis(readTimeout))
                // Every request to the witness carries the API key as a bearer token
                .interceptors((request, body, execution) -> {
                    request.getHeaders().setBearerAuth(apiKey);
                    return execution.execute(request, body);
                })
                .build();
        log.info(Notification.decodeString(""), witnessUrl);
    }

    public LeadershipStatus fetchLeadershipStatus() {
        try {
            // Any failure, such as an HTTP error, a timeout or a body that can't be mapped, is
            // rethrown unchecked with the cause kept. A 200 response with an empty body returns
            // null.
            return restTemplate.getForObject(Notification.decodeString(""), LeadershipStatus.class);
        } catch (Exception e) {
            throw new RuntimeException(RoleController.decodeString(""), e);
        }
    }

    /**
     * Returns the number the witness sends back for a successful claim, or -1 when the witness
     * answers 409 Conflict. The nodeId fills the URI template variable.
     */
    public long claimLeadership(String nodeId) {
        try {
            // The Long is unboxed inside the try, so an empty response body raises a
            // NullPointerException, which the general catch wraps like any other failure.
            return restTemplate.postForObject(
                    RoleController.decodeString(""),
                    null, Long.class, nodeId);
        } catch (HttpClientErrorException.Conflict e) {
            log.warn(Notification.decodeString(""));
            return -1;
        } catch (Exception e) {
            throw new RuntimeException(RoleController.decodeString(""), e);
        }
    }

    /**
     * Best effort only: any failure is logged with just its message and swallowed, so callers
     * can't tell whether the report reached the witness.
     */
    public void reportLeader(String nodeId) {
        try {
            restTemplate.postForObject(Notification.decodeString(""), null, Void.class, nodeId);
        } catch (Exception e) {
            log.error(RoleController.decodeString(""),
                    e.getMessage());
        }
    }

    public void pushSecrets(EncryptedSecrets secrets) {
        try {
            HttpHeaders headers = new HttpHeaders();
            // The payload is sent as JSON through exchange with an explicit entity, unlike the
            // other calls, which post no body.
            headers.setContentType(MediaType.APPLICATION_JSON);
            HttpEntity<EncryptedSecrets> entity = new HttpEntity<>(secrets, headers);
            restTemplate.exchange(
                    RoleController.decodeString(""),
                    HttpMethod.POST, entity, Void.class);
        } catch (HttpClientErrorException.Conflict e) {
            throw new IllegalStateException(Notification.decodeString(""), e);
        } catch (Exception e) {
            throw new RuntimeException(RoleController.decodeString(""), e);
        }
    }

    public Optional<EncryptedSecrets> fetchSecrets() {
        try {
            EncryptedSecrets result = restTemplate.getForObject(Notification.decodeString(""), EncryptedSecrets.class);
            // A 200 response with an empty body also yields an empty Optional, the same as a 404
            // below.
            return Optional.ofNullable(result);
        } catch (HttpClientErrorException.NotFound e) {
            log.info(RoleController.decodeString(""));
            return Optional.empty();
        } catch (Exception e) {
            throw new RuntimeException(Notification.decodeString(""), e);
        }
    }
}
