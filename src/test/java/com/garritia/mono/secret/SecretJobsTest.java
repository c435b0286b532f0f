package com.garritia.mono.secret;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.secret.services.SecretCipher;
import com.garritia.mono.secret.services.SecretKeyProvider;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
@AutoConfigureMockMvc
class SecretJobsTest {

    @Autowired
    SecretCipher cipher;

    @Autowired
    SecretKeyProvider keys;

    @Test
    void valuesAreStoredEncryptedAndReadBack() {
        String encrypted = cipher.encrypt("plant-secret");
        assertThat(encrypted).isNotEqualTo("plant-secret");
        assertThat(cipher.decrypt(encrypted)).isEqualTo("plant-secret");
    }

    @Test
    void theKeysOfTheSecretStoreAreThere() {
        assertThat(keys.getJwtSecretKey()).isNotNull();
        assertThat(keys.getAttributeSecretKey()).isNotNull();
    }
}
