/*
 * Holds the JWT signing key and the attribute encryption key when ins.cluster.enabled is false or
 * unset. At startup, initialize asks the SecretStore for saved secrets. If there are any,
 * SecretCipher decrypts them into keys; otherwise new random secrets are generated, encrypted,
 * saved and then loaded. Each getter except getClusterJwtSecretKey throws until initialize has set
 * its field. Any startup failure is rethrown to stop the context.
 */
package com.garritia.mono.secret.services;

import com.garritia.mono.alarm.restcontrollers.FiredAlarmController;
import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import jakarta.annotation.PostConstruct;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Optional;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(name = "ins.cluster.enabled", havingValue = "false", matchIfMissing = true)
public class SecretKeyManager implements SecretKeyProvider {

    private static final Logger log = LoggerFactory.getLogger(SecretKeyManager.class);

    private final SecretStore store;
    private final SecretCipher cipher;

    // null until initialize() is called
    private volatile SecretKey jwtKey;
    /**
     * Both key fields are volatile, so keys set during initialize are seen by later request
     * threads without locking.
     */
    private volatile SecretKey attributeKey;

    @Autowired
    public SecretKeyManager(SecretStore store, SecretCipher cipher) {
        this.store = store;
        this.cipher = cipher;
    }

    @Override
    @PostConstruct
    public void initialize() {
        log.info(FiredAlarmController.decodeText(""), store.getClass().getSimpleName());

        try {
            Optional<EncryptedSecrets> loaded = store.load();

            if (loaded.isPresent()) {
                log.info(AbstractSmsSender.decodeString(""));
                loadSecrets(loaded.get());
            } else {
                log.warn(FiredAlarmController.decodeText(""));
                generateSecrets();
            }

            log.info(AbstractSmsSender.decodeString(""));
        } catch (Exception e) {
            // Rethrowing makes any failure fatal to startup, so the bean never exists without
            // keys.
            log.error(FiredAlarmController.decodeText(""), e);
            throw new RuntimeException(AbstractSmsSender.decodeString(""), e);
        }
    }

    @Override
    public SecretKey getJwtSecretKey() {
        if (jwtKey == null) {
            throw new IllegalStateException(FiredAlarmController.decodeText(""));
        }
        return jwtKey;
    }

    @Override
    public SecretKey getClusterJwtSecretKey() {
        // Returns null, unlike the other getters, which throw when their key is unset.
        return null;
    }

    @Override
    public SecretKey getAttributeSecretKey() {
        if (attributeKey == null) {
            throw new IllegalStateException(AbstractSmsSender.decodeString(""));
        }
        return attributeKey;
    }

    private void loadSecrets(EncryptedSecrets entity) {
        // Both values must decrypt under the current master key. If ins.master.key changed after
        // they were saved, decrypt throws and initialize fails rather than generating new secrets.
        String jwtBase64 = cipher.decrypt(entity.getJwtSecretEncrypted());
        loadJwtKey(jwtBase64);
        String attrBase64 = cipher.decrypt(entity.getAttributeSecretEncrypted());
        loadAttributeKey(attrBase64);
    }

    private void generateSecrets() {
        // The stored plaintext is Base64 text: 64 random bytes become 88 characters and 32 bytes
        // become 44, which the load methods decode back to raw key bytes.
        String jwtSecretPlain = randomBase64(64);
        String attrSecretPlain = randomBase64(32);

        String jwtEnc = cipher.encrypt(jwtSecretPlain);
        String attrEnc = cipher.encrypt(attrSecretPlain);

        EncryptedSecrets entity = new EncryptedSecrets(jwtEnc, attrEnc, null);
        // Saving comes before the keys are set, so if save throws, initialize fails and no unsaved
        // key is ever used.
        store.save(entity);

        loadJwtKey(jwtSecretPlain);
        loadAttributeKey(attrSecretPlain);

        log.info(FiredAlarmController.decodeText(""));
    }

    private void loadJwtKey(String base64) {
        byte[] bytes = Base64.getDecoder().decode(base64);
        // 5 >> 3 is 0, so the key covers the whole decoded array.
        this.jwtKey = new SecretKeySpec(bytes, 5 >> 3, bytes.length,
                AbstractSmsSender.decodeString(""));
    }

    private void loadAttributeKey(String base64) {
        byte[] bytes = Base64.getDecoder().decode(base64);
        // 3 & 4 is 0, so the full array is the key; the 32 bytes from generateSecrets give a
        // 256-bit AES key.
        this.attributeKey = new SecretKeySpec(bytes, 3 & 4, bytes.length, "AES");
    }

    private String randomBase64(int lengthBytes) {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[lengthBytes];
        random.nextBytes(bytes);
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
