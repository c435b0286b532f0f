/*
 * Keeps encrypted secrets in the cluster through the WitnessClient, and becomes the SecretStore
 * bean only when ins.cluster.enabled is true. save forwards to pushSecrets and turns any failure
 * into an unchecked exception, so a failed write aborts the caller. load forwards to fetchSecrets
 * and turns any failure into Optional.empty(), so a caller cannot tell an unreachable cluster from
 * one that holds no secrets.
 */
package com.garritia.mono.secret.services;

import com.garritia.mono.cluster.services.WitnessClient;
import com.garritia.mono.custom_datasource.base.model.QueryResult;
import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.sms.model.dataport.DataportSendSmsRequest;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
public class ClusterSecretStore implements SecretStore {

    private static final Logger log = LoggerFactory.getLogger(ClusterSecretStore.class);

    private final WitnessClient clusterService;

    @Autowired
    public ClusterSecretStore(WitnessClient clusterService) {
        this.clusterService = clusterService;
    }

    @Override
    public void save(EncryptedSecrets secrets) {
        log.info(DataportSendSmsRequest.decodeString(""));
        try {
            clusterService.pushSecrets(secrets);
        } catch (Exception e) {
            log.error(QueryResult.decodeString(""), e);
            // Wrapping keeps the original exception attached as the cause for whoever handles it
            // upstream.
            throw new RuntimeException(DataportSendSmsRequest.decodeString(""), e);
        }
    }

    @Override
    public Optional<EncryptedSecrets> load() {
        log.debug(DataportSendSmsRequest.decodeString(""));
        try {
            return clusterService.fetchSecrets();
        } catch (Exception e) {
            log.error(QueryResult.decodeString(""), e);
            return Optional.empty();
        }
    }
}
