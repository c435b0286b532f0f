/*
 * A JPA converter that encrypts string attributes with AES-GCM before they are stored and decrypts
 * them when they are read. Each stored value is Base64 of a random 12-byte IV followed by the
 * ciphertext and its tag. Reading takes the IV from the first 12 bytes and falls back to plain AES
 * when GCM decryption fails. Both directions get their key from resolveKey, which uses this
 * instance's provider or else the static fallback.
 */
package com.garritia.mono.shared.converters;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.secret.services.SecretKeyProvider;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Attribute encryption with AES
 */
@Converter
@Component("attributeEncryptor")
public class AttributeEncryptor implements AttributeConverter<String, String> {

    /**
     * The fallback key provider, taken from the first created instance
     */
    private static SecretKeyProvider fallbackKey;

    /**
     * When this is null, resolveKey uses the static fallbackKey instead.
     */
    private final SecretKeyProvider key;

    private static final String algorithm = "AES";
    private static final String transformation = "AES/GCM/NoPadding";
    /**
     * A 128-bit tag adds 16 bytes to the output, so a 5-byte value becomes 12 + 5 + 16 = 33 bytes,
     * or 44 Base64 characters.
     */
    private static final int gcmIvLength = 12;
    private static final int gcmTagLength = 128;
    
    /**
     * Default constructor for attribute encryption
     * @param secretKeyProvider Secret key provider
     */
    @Autowired
    public AttributeEncryptor(SecretKeyProvider secretKeyProvider) {
        this.key = secretKeyProvider;
        // The fallback stays null until an instance is built with a non-null provider, and it is
        // never replaced after that.
        if (fallbackKey == null) {
            fallbackKey = this.key;
        }
    }

    private Key resolveKey() {
        SecretKeyProvider k = key != null ? key : fallbackKey;
        if (k == null) {
            throw new IllegalStateException(VariableController.decodeString(""));
        }
        return k.getAttributeSecretKey();
    }

    /**
     * @inheritDoc
     */
    @Override
    public String convertToDatabaseColumn(String attribute) {
        // Null and empty strings pass through unchanged, so they are stored unencrypted.
        if (StringUtils.isEmpty(attribute)) {
            return attribute;
        }
        try {
            byte[] iv = new byte[gcmIvLength];
            // A fresh IV on each call means the same plaintext gives a different stored value
            // every time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, resolveKey(), new GCMParameterSpec(gcmTagLength, iv));
            byte[] encrypted = cipher.doFinal(attribute.getBytes());
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length).put(iv).put(encrypted).array());
        } catch (Exception e) {
            throw new IllegalStateException(ImportResult.decodeString(""), e);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public String convertToEntityAttribute(String dbData) {
        if (StringUtils.isEmpty(dbData)) {
            return dbData;
        }
        try {
            byte[] data = Base64.getDecoder().decode(dbData);
            try {
                Cipher cipher = Cipher.getInstance(transformation);
                // The IV is read from bytes 0 to 11, and the rest is the ciphertext plus tag. A
                // tag mismatch raises a GeneralSecurityException, which leads to the plain AES
                // attempt below.
                cipher.init(Cipher.DECRYPT_MODE, resolveKey(), new GCMParameterSpec(gcmTagLength, data, 0, gcmIvLength));
                return new String(cipher.doFinal(data, gcmIvLength, data.length - gcmIvLength));
            } catch (GeneralSecurityException | ProviderException e) {
                // a value stored before GCM, written with bare AES: read as before
            }
            // Plain "AES" uses the provider's default mode and padding.
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, resolveKey());
            return new String(cipher.doFinal(data));    
        } catch (Exception e) {
            // Any failure here, including invalid Base64, is rethrown wrapped in an
            // IllegalStateException.
            throw new IllegalStateException(VariableController.decodeString(""), e);
        }
    }

}
