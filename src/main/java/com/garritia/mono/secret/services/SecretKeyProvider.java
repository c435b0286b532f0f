package com.garritia.mono.secret.services;

import javax.crypto.SecretKey;

/**
 * Interface for providing secret keys for JWT and attribute encryption.
 */
public interface SecretKeyProvider {

    /**
     * Get the JWT signing secret key.
     *
     * @return JWT secret key
     */
    SecretKey getJwtSecretKey();

    /**
     * Get the attribute encryption secret key.
     *
     * @return Attribute encryption secret key
     */
    SecretKey getAttributeSecretKey();

    /**
     * Get the JWT secret key for cluster communication.
     *
     * @return Cluster JWT secret key
     */
    SecretKey getClusterJwtSecretKey();

    /**
     * Initialize secret keys using the configured storage provider.
     */
    void initialize();
}
