package com.garritia.mono.flyway;

import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.security.Key;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.flywaydb.core.api.migration.Context;

/**
 * Helper class to decrypt legacy AES encrypted data for migration purposes only
 */
class V260__encrypt_existing_sensitive_data$LegacyDecryptionHelper {
    private static final String ALGORITHM = "AES";
    private final Key key;

    V260__encrypt_existing_sensitive_data$LegacyDecryptionHelper(Context context) {
        String keyStr = null;

        // Try to get the key from the database
        try (Statement stmt = context.getConnection().createStatement()) {
            // First check if the key table exists
            ResultSet tables = context.getConnection().getMetaData()
                .getTables(null, null, AbstractSmsSender.m_wd(""), null);

            if (tables.next()) {
                // Table exists, try to get the key
                ResultSet rs = stmt.executeQuery(AbstractSmsProvider.m_uEa(""));
                if (rs.next()) {
                    keyStr = rs.getString(1);
                }
            } else {
                V260__encrypt_existing_sensitive_data.logger.info(AbstractSmsSender.m_wd(""));
            }
        } catch (Exception e) {
            V260__encrypt_existing_sensitive_data.logger.warn(AbstractSmsProvider.m_uEa(""), e);
        }

        if (keyStr == null || keyStr.isBlank()) {
            this.key = null;
        } else {
            this.key = new SecretKeySpec(keyStr.getBytes(), ALGORITHM);
        }
    }

    boolean hasKey() {
        return key != null;
    }

    String decrypt(String encrypted) {
        if (!hasKey()) {
            throw new IllegalStateException(AbstractSmsSender.m_wd(""));
        }

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decoded = Base64.getDecoder().decode(encrypted);
            byte[] decrypted = cipher.doFinal(decoded);
            return new String(decrypted);
        } catch (Exception e) {
            throw new IllegalStateException(AbstractSmsProvider.m_uEa(""), e);
        }
    }
}
