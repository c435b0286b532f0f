package com.garritia.mono.secret.services;

import com.garritia.mono.secret.model.EncryptedSecrets;

import java.util.Optional;

/**
 * Abstraction for secret storage.
 */
public interface SecretStore {

    /**
     * Load encrypted secrets from storage.
     *
     * @return Encrypted secrets or empty if not found
     */
    Optional<EncryptedSecrets> load();

    /**
     * Save encrypted secrets to storage.
     *
     * @param secrets Encrypted secrets to save
     */
    void save(EncryptedSecrets secrets);
}
