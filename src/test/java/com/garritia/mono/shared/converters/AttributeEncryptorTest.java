/*
 * Checks AttributeEncryptor, a converter built from the key that SecretKeyProvider supplies. Two
 * encryptions of one value must differ and still both decrypt. A value encrypted with a bare AES
 * cipher must also decrypt.
 */
package com.garritia.mono.shared.converters;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.secret.services.SecretKeyProvider;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

/**
 * Values stored through the converter read back, and equal values are not stored alike.
 */
class AttributeEncryptorTest {

    /**
     * A 32-byte AES key, used both by the encryptor and by the test's own cipher.
     */
    private final SecretKeySpec key = new SecretKeySpec(new byte[32], "AES");

    private AttributeEncryptor encryptor() {
        SecretKeyProvider provider = mock(SecretKeyProvider.class);
        when(provider.getAttributeSecretKey()).thenReturn(key);
        return new AttributeEncryptor(provider);
    }

    @Test
    void equalValuesAreStoredDifferentlyAndReadBack() {
        AttributeEncryptor encryptor = encryptor();
        String first = encryptor.convertToDatabaseColumn("secret-password");
        String second = encryptor.convertToDatabaseColumn("secret-password");

        // Equal inputs giving different stored strings means each encryption varies per call, yet
        // both must decrypt to the original value.
        assertThat(first).isNotEqualTo(second);
        assertThat(encryptor.convertToEntityAttribute(first)).isEqualTo("secret-password");
        assertThat(encryptor.convertToEntityAttribute(second)).isEqualTo("secret-password");
    }

    @Test
    void aValueStoredWithBareAesStillReads() throws Exception {
        // Cipher.getInstance with only AES takes the provider's default mode and padding, which
        // for the standard JDK provider is ECB with PKCS5 padding; the stored string is that
        // ciphertext in Base64.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        String stored = Base64.getEncoder().encodeToString(cipher.doFinal("secret-password".getBytes()));

        assertThat(encryptor().convertToEntityAttribute(stored)).isEqualTo("secret-password");
    }
}
