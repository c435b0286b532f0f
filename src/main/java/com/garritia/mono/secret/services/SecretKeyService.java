/*
 * Sets up the three keys once at startup through @PostConstruct and serves them from volatile
 * fields. When the store already holds secrets, all three are decrypted from it. Otherwise the JWT
 * and attribute secrets come from the node's local file, or are freshly generated when that file
 * is absent. A new cluster secret is generated in either case. The set is encrypted, saved to the
 * store, and only then turned into keys. Getters throw until initialisation has set their key.
 */
package com.garritia.mono.secret.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.mail.sending.MailerProvider;
import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.shared.util.StringHelper;

import jakarta.annotation.PostConstruct;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

/**
 * Cluster secrets service for multi-instance deployments.
 * <p>
 * Secret loading cascade (cluster mode):
 * 1. Secret store (cluster shared)
 * 2. Local file (node-specific), used as fallback
 * 3. New secrets are generated and saved to the secret store
 */
@Service
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "true")
public class SecretKeyService implements SecretKeyProvider {

    private static final Logger log = LoggerFactory.getLogger(SecretKeyService.class);

    /**
     * Volatile so keys written once during initialisation are visible to any thread that later
     * calls the getters.
     */
    private volatile SecretKey jwtSecretKey;
    private volatile SecretKey attributeSecretKey;
    private volatile SecretKey clusterJwtSecretKey;

    private final SecretStore secretStore;
    private final SecretCipher encryptionService;
    private final String dataPath;
    private final ObjectMapper objectMapper;

    @Autowired
    public SecretKeyService(SecretStore secretProvider,
            SecretCipher encryptionService, @Value("${ins.data.path}") String dataPath, ObjectMapper objectMapper) {
        this.secretStore = secretProvider;
        this.encryptionService = encryptionService;
        this.dataPath = dataPath;
        this.objectMapper = objectMapper;
    }

    /**
     * Initialize secret keys using the secret management cascade.
     * <p>
     * Cascade order:
     * 1. Secret store (cluster shared)
     * 2. Local file
     * 3. Create new and save to the secret store
     */
    @Override
    @PostConstruct
    public void initialize() {
        // Logs which SecretStore implementation was injected, since the load and save behaviour
        // depends on it.
        log.info(MailerProvider.decryptString(""), secretStore.getClass().getSimpleName());

        try {
            // Step 1: Try to load from the secret store (cluster shared)
            Optional<EncryptedSecrets> dbSecrets = secretStore.load();

            if (dbSecrets.isPresent()) {
                log.info(StringHelper.unscrambleText(""));
                applyStoredSecrets(dbSecrets.get());
            } else {
                // Step 2: Fall back to the local file, then store the secrets
                Optional<EncryptedSecrets> localSecrets = loadLocalSecrets();
                if (localSecrets.isPresent()) {
                    log.warn(MailerProvider.decryptString(""));
                } else {
                    log.warn(StringHelper.unscrambleText(""));
                }
                // Runs with either a present or an empty local result. applySecrets decides
                // between reusing the local secrets and generating new ones.
                applySecrets(localSecrets);
            }

            log.info(MailerProvider.decryptString(""));
        } catch (Exception e) {
            log.error(StringHelper.unscrambleText(""), e);
            // Any failure, including a decrypt error on store secrets, aborts bean creation, so
            // the application does not start without keys.
            throw new RuntimeException(MailerProvider.decryptString(""), e);
        }
    }

    private Optional<EncryptedSecrets> loadLocalSecrets() {
        log.info(StringHelper.unscrambleText(""), dataPath);
        // Built directly rather than injected, so it reads the local file under dataPath even
        // though the FileSecretStore bean is not active in cluster mode.
        FileSecretStore localStorage = new FileSecretStore(dataPath, objectMapper);
        try {
            return localStorage.load();
        } catch (Exception e) {
            log.warn(MailerProvider.decryptString(""), e);
            return Optional.empty();
        }
    }

    /**
     * All three values are expected to be Base64 text encrypted by SecretCipher. Each decrypted
     * value is decoded in the setters below.
     */
    private void applyStoredSecrets(EncryptedSecrets encrypted) {
        setJwtSecret(encryptionService.decrypt(encrypted.getJwtSecretEncrypted()));
        setAttributeSecret(encryptionService.decrypt(encrypted.getAttributeSecretEncrypted()));
        setClusterJwtSecret(encryptionService.decrypt(encrypted.getClusterJwtSecretEncrypted()));
    }

    private void applySecrets(Optional<EncryptedSecrets> stored) {
        try {
            String jwtSecret, attrSecret, clusterSecret;
            String encJwtSecret, encAttrSecret, encClusterSecret;

            // Only the JWT and attribute secrets are taken from local storage. Any cluster secret
            // stored there is ignored.
            if (stored.isPresent()) {
                // Load and decrypt existing secrets
                EncryptedSecrets encrypted = stored.get();
                encJwtSecret = encrypted.getJwtSecretEncrypted();
                encAttrSecret = encrypted.getAttributeSecretEncrypted();

                jwtSecret = encryptionService.decrypt(encJwtSecret);
                attrSecret = encryptionService.decrypt(encAttrSecret);

            } else {
                // Generate new secrets
                jwtSecret = generateRandomSecret(64);
                attrSecret = generateRandomSecret(32);

                // Encrypt new secrets
                encJwtSecret = encryptionService.encrypt(jwtSecret);
                encAttrSecret = encryptionService.encrypt(attrSecret);

            }

            // Generate and encrypt cluster JWT secret
            clusterSecret = generateRandomSecret(64);
            encClusterSecret = encryptionService.encrypt(clusterSecret);

            // Save encrypted secrets to the secret store
            EncryptedSecrets secretsToSave = new EncryptedSecrets(encJwtSecret, encAttrSecret, encClusterSecret);
            // Saving happens before any key field is set. If the save fails, no key from this
            // attempt is kept and the catch block takes over.
            secretStore.save(secretsToSave);

            setJwtSecret(jwtSecret);
            setAttributeSecret(attrSecret);
            setClusterJwtSecret(clusterSecret);

            String mode = stored.isPresent() ? MailerProvider.decryptString("") : StringHelper.unscrambleText("");
            log.info(StringHelper.unscrambleText(""), mode);

        } catch (Exception e) {
            log.warn(MailerProvider.decryptString(""), e);
            // Try the secret store as fallback
            Optional<EncryptedSecrets> dbSecrets = secretStore.load();
            if (dbSecrets.isPresent()) {
                log.info(StringHelper.unscrambleText(""));
                applyStoredSecrets(dbSecrets.get());
            } else {
                throw new RuntimeException(MailerProvider.decryptString(""), e);
            }
        }
    }

    private void setJwtSecret(String secret) {
        byte[] keyBytes = Base64.getDecoder().decode(secret);
        // The key is as long as the decoded bytes. A 64-byte generated secret gives a 512-bit key.
        this.jwtSecretKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, StringHelper.unscrambleText(""));
    }

    private void setAttributeSecret(String secret) {
        byte[] keyBytes = Base64.getDecoder().decode(secret);
        // A 32-byte generated secret gives a 256-bit AES key. AES ciphers accept only 16, 24 or 32
        // bytes, so other stored lengths fail when the key is used.
        this.attributeSecretKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
    }

    private void setClusterJwtSecret(String secret) {
        byte[] keyBytes = Base64.getDecoder().decode(secret);
        this.clusterJwtSecretKey = new SecretKeySpec(keyBytes, 0, keyBytes.length, MailerProvider.decryptString(""));
    }

    private String generateRandomSecret(int length) {
        // A new SecureRandom is created per call. Its output is only used as key material and is
        // returned Base64-encoded.
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Override
    public SecretKey getJwtSecretKey() {
        // Each getter throws IllegalStateException until initialize has set its key, so a caller
        // cannot get a null key.
        if (jwtSecretKey == null) {
            throw new IllegalStateException(StringHelper.unscrambleText(""));
        }
        return jwtSecretKey;
    }

    @Override
    public SecretKey getAttributeSecretKey() {
        if (attributeSecretKey == null) {
            throw new IllegalStateException(MailerProvider.decryptString(""));
        }
        return attributeSecretKey;
    }

    /**
     * Get the cluster JWT secret key.
     */
    @Override
    public SecretKey getClusterJwtSecretKey() {
        if (clusterJwtSecretKey == null) {
            throw new IllegalStateException(StringHelper.unscrambleText(""));
        }
        return clusterJwtSecretKey;
    }

}
