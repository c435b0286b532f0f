package com.garritia.mono.shared.converters;

import com.garritia.mono.communication.base.restcontrollers.VariableController;
import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.secret.services.SecretKeyProvider;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.security.Key;
import java.util.Base64;

import javax.crypto.Cipher;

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

    private final SecretKeyProvider key;

    private static final String algorithm = "AES";
    
    /**
     * Default constructor for attribute encryption
     * @param secretKeyProvider Secret key provider
     */
    @Autowired
    public AttributeEncryptor(SecretKeyProvider secretKeyProvider) {
        this.key = secretKeyProvider;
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
        if (StringUtils.isEmpty(attribute)) {
            return attribute;
        }
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, resolveKey());
            return Base64.getEncoder().encodeToString(cipher.doFinal(attribute.getBytes()));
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
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, resolveKey());
            return new String(cipher.doFinal(Base64.getDecoder().decode(dbData)));    
        } catch (Exception e) {
            throw new IllegalStateException(VariableController.decodeString(""), e);
        }
    }

}
