package com.garritia.mono.cluster.sync;

import com.fasterxml.jackson.databind.JsonNode;
import com.garritia.mono.cluster.services.SyncTokenService;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.mail.sending.MailService;

import java.time.Duration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

/**
 * Client for synchronizing entities, InfluxDB writes and file changes to follower nodes.
 * <p>
 * Each call is a synchronous HTTP request to the follower's sync endpoints.
 * </p>
 */
@Service
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
public class SyncClient {

    private static final Logger log = LoggerFactory.getLogger(SyncClient.class);

    private final RestTemplate restTemplate;

    /**
     * Creates a new SyncClient with configured timeouts and bearer token authentication.
     *
     * @param builder builder for the REST client
     * @param clusterTokenService supplies the bearer token added to each request
     * @param connectTimeoutMs connect timeout in milliseconds
     * @param readTimeoutMs read timeout in milliseconds
     */
    public SyncClient(RestTemplateBuilder builder,
                      SyncTokenService clusterTokenService,
                      @Value("${ins.cluster.sync.connect-timeout-ms:2000}") Integer connectTimeoutMs,
                      @Value("${ins.cluster.sync.read-timeout-ms:10000}") Integer readTimeoutMs) {

        this.restTemplate = builder
            .setConnectTimeout(Duration.ofMillis(connectTimeoutMs))
            .setReadTimeout(Duration.ofMillis(readTimeoutMs))
            .interceptors((request, body, execution) -> {
                String token = clusterTokenService.createToken();
                request.getHeaders().setBearerAuth(token);
                return execution.execute(request, body);
            })
            .build();

        log.info(ImportResult.decodeString(""));
    }

    /**
     * Synchronizes an entity change to a follower node via HTTP.
     * <p>
     * This operation is synchronous and throws if the request fails.
     * </p>
     *
     * @param followerAppUrl The application URL of the follower node
     * @param entityType The entity type, sent as a request header
     * @param entityJson The serialized entity data
     * @throws RuntimeException if synchronization fails
     */
    public void syncEntity(String followerAppUrl, String entityType, JsonNode entityJson) {
        String url = followerAppUrl + "/api/sync/entity";

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.add(MailService.decryptString(""), entityType);

            HttpEntity<JsonNode> entity = new HttpEntity<>(entityJson, headers);

            restTemplate.postForObject(url, entity, Void.class);

            log.trace(ImportResult.decodeString(""),
                entityType, followerAppUrl);

        } catch (Exception e) {
            log.error(MailService.decryptString(""),
                entityType, followerAppUrl, e.getMessage());
            throw new RuntimeException("Failed to sync entity to follower: " + followerAppUrl, e);
        }
    }

    /**
     * Synchronizes InfluxDB write lines to a follower node via HTTP.
     * <p>
     * This operation is synchronous and throws if the request fails.
     * </p>
     *
     * @param followerAppUrl The application URL of the follower node
     * @param writeLines The list of InfluxDB write lines
     * @throws RuntimeException if synchronization fails
     */
    public void syncInfluxWrite(String followerAppUrl, List<String> writeLines) {
        String url = followerAppUrl + "/api/sync/influx-write";

        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            HttpEntity<List<String>> entity = new HttpEntity<>(writeLines, headers);

            restTemplate.postForObject(url, entity, Void.class);

            log.trace(ImportResult.decodeString(""),
                writeLines.size(), followerAppUrl);

        } catch (Exception e) {
            log.error(MailService.decryptString(""),
                followerAppUrl, e.getMessage());
            throw new RuntimeException("Failed to sync InfluxDB write to follower: " + followerAppUrl, e);
        }
    }

    /**
     * Synchronizes a file system change to a follower node via HTTP.
     * <p>
     * This operation is synchronous and throws if the request fails.
     * </p>
     *
     * @param followerAppUrl The application URL of the follower node
     * @param fileOperation JSON describing the file operation
     * @throws RuntimeException if synchronization fails
     */
    public void syncFile(String followerAppUrl, JsonNode fileOperation) {
        String url = followerAppUrl + "/api/sync/file";

        try {
            restTemplate.postForObject(url, fileOperation, Void.class);

            log.trace(ImportResult.decodeString(""),
                      followerAppUrl);

        } catch (Exception e) {
            log.error(MailService.decryptString(""),
                      followerAppUrl, e.getMessage());
            throw new RuntimeException("Failed to sync file system change to follower: " + followerAppUrl, e);
        }
    }
}
