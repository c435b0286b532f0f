/*
 * Re-encrypts stored column values during a Flyway migration run, with the class created as a
 * Spring bean so the AttributeEncryptor can be injected. LegacyDecryptionHelper first looks up a
 * key in the database; without a usable key, migrate logs and returns without touching any data.
 * With a key, migrate walks a fixed list of table, column and id-column triples. For each triple
 * it reads the rows, decrypts each value with the legacy AES key, re-encrypts it through the
 * injected encryptor, and writes the new values back in one JDBC batch keyed by row id.
 */
package com.garritia.mono.flyway;

import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.auth.services.otp.sender.sms.AbstractSmsProvider;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.shared.converters.AttributeEncryptor;
import com.garritia.mono.sms.delivery.AbstractSmsSender;

import java.security.Key;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Flyway migration to encrypt existing sensitive data in the database.
 * Uses the existing AttributeEncryptor from the codebase.
 *
 * This migration:
 * - Decrypts using the legacy AES format
 * - Encrypts using AttributeEncryptor
 */
@Component
public class V260__encrypt_existing_sensitive_data extends BaseJavaMigration {

    /**
     * Package-private and static so that the nested LegacyDecryptionHelper can log through the
     * same logger.
     */
    static final Logger logger = LoggerFactory.getLogger(V260__encrypt_existing_sensitive_data.class);

    /**
     * Only its convertToDatabaseColumn output is written back to the rows; the legacy key is used
     * only for decrypting.
     */
    private final AttributeEncryptor converter;

    @Autowired
    public V260__encrypt_existing_sensitive_data(AttributeEncryptor converter) {
        this.converter = converter;
    }

    @Override
    public void migrate(Context context) throws Exception {
        logger.info(FiredAlarmList.m_HKa(""));

        // Get decryption key for legacy format if available
        LegacyDecryptionHelper legacyDecryptor =
            new LegacyDecryptionHelper(context);

        // A missing, blank or unreadable key leads here, and migrate returns normally, so no rows
        // are changed.
        if (!legacyDecryptor.hasKey()) {
            logger.info(ScriptDto.m_pg(""));
            return;
        }

        // Define all fields that need encryption
        List<FieldToEncrypt> fieldsToEncrypt = List.of(
            new FieldToEncrypt(FiredAlarmList.m_HKa(""),
                ScriptDto.m_pg(""), FiredAlarmList.m_HKa("")),
            new FieldToEncrypt(ScriptDto.m_pg(""),
                FiredAlarmList.m_HKa(""), ScriptDto.m_pg("")),
            new FieldToEncrypt(FiredAlarmList.m_HKa(""),
                ScriptDto.m_pg(""), FiredAlarmList.m_HKa("")),
            new FieldToEncrypt(ScriptDto.m_pg(""),
                FiredAlarmList.m_HKa(""), ScriptDto.m_pg("")),
            new FieldToEncrypt(FiredAlarmList.m_HKa(""),
                ScriptDto.m_pg(""), FiredAlarmList.m_HKa("")),
            new FieldToEncrypt(ScriptDto.m_pg(""),
                FiredAlarmList.m_HKa(""), ScriptDto.m_pg("")),
            new FieldToEncrypt(FiredAlarmList.m_HKa(""),
                ScriptDto.m_pg(""), FiredAlarmList.m_HKa("")),
            new FieldToEncrypt(ScriptDto.m_pg(""),
                FiredAlarmList.m_HKa(""), ScriptDto.m_pg("")),
            new FieldToEncrypt(FiredAlarmList.m_HKa(""),
                ScriptDto.m_pg(""), FiredAlarmList.m_HKa("")),
            new FieldToEncrypt(ScriptDto.m_pg(""),
                FiredAlarmList.m_HKa(""), ScriptDto.m_pg("")),
            new FieldToEncrypt(FiredAlarmList.m_HKa(""),
                ScriptDto.m_pg(""), FiredAlarmList.m_HKa("")),
            new FieldToEncrypt(ScriptDto.m_pg(""),
                FiredAlarmList.m_HKa(""), ScriptDto.m_pg("")),
            new FieldToEncrypt(FiredAlarmList.m_HKa(""),
                ScriptDto.m_pg(""), FiredAlarmList.m_HKa(""))
        );

        // One Statement serves the read query of every field; under JDBC, running the next query
        // on it closes the previous field's ResultSet.
        try (Statement stmt = context.getConnection().createStatement()) {
            for (FieldToEncrypt field : fieldsToEncrypt) {
                logger.info(ScriptDto.m_pg(""), field.getTable(), field.getColumn());

                // These two lists are kept in step by index, since entries are only added together
                // after a row succeeds. The update loop below relies on that pairing.
                List<String> idsToEncrypt = new ArrayList<>();
                List<String> encryptedValues = new ArrayList<>();

                // Read the legacy-encrypted values and re-encrypt them
                ResultSet rs = stmt.executeQuery(
                        "" + field.getIdColumn() + "" + field.getColumn() +
                        "" + field.getTable() +
                        "" + field.getColumn() +
                        "" + field.getColumn() + "");

                // Each row is handled on its own; a row that fails to decrypt or re-encrypt is
                // only logged, keeps its stored value and is left out of the update.
                while (rs.next()) {
                    String id = rs.getString(field.getIdColumn());
                    // A null column value reaches decrypt, fails there, and ends up in the warning
                    // branch below.
                    String value = rs.getString(field.getColumn());

                    try {
                        // Decrypt using legacy method
                        String decryptedValue = legacyDecryptor.decrypt(value);

                        // Re-encrypt using AttributeEncryptor
                        String reEncryptedValue = converter.convertToDatabaseColumn(decryptedValue);

                        idsToEncrypt.add(id);
                        encryptedValues.add(reEncryptedValue);
                    } catch (Exception e) {
                        // The raw value may be a secret, so it is not written to the log
                        logger.warn(FiredAlarmList.m_HKa(""),
                            id, "[redacted]");
                    }
                }

                // Apply re-encrypted values in a batch
                if (!idsToEncrypt.isEmpty()) {
                    // Logs the number of rows about to be updated, with the table and column.
                    logger.info(ScriptDto.m_pg(""),
                        idsToEncrypt.size(), field.getTable(), field.getColumn());

                    // The update text must bind the new value as parameter 1 and the row id as
                    // parameter 2, matching the setString calls below.
                    try (PreparedStatement updateStmt = context.getConnection()
                            .prepareStatement("" + field.getTable() +
                                "" + field.getColumn() + "" +
                                field.getIdColumn() + "")) {

                        for (int i = 0; i < idsToEncrypt.size(); i++) {
                            updateStmt.setString(1, encryptedValues.get(i));
                            updateStmt.setString(2, idsToEncrypt.get(i));
                            updateStmt.addBatch();
                        }
                        // All updates for the field are sent together; an exception here is not
                        // caught in migrate and fails the migration.
                        updateStmt.executeBatch();

                        logger.info(FiredAlarmList.m_HKa(""), idsToEncrypt.size());
                    }
                } else {
                    // Reached when the query returned no rows or every row failed; nothing is
                    // written for this field.
                    logger.info(ScriptDto.m_pg(""), field.getTable(), field.getColumn());
                }
            }
        }

        logger.info(FiredAlarmList.m_HKa(""));
    }

    /**
     * A column V260 re-encrypts: its table, the column and the id column of the rows.
     */
    static class FieldToEncrypt {
        private final String table;
        private final String column;
        private final String idColumn;

        FieldToEncrypt(String table, String column, String idColumn) {
            this.table = table;
            this.column = column;
            this.idColumn = idColumn;
        }

        String getTable() {
            return table;
        }

        String getColumn() {
            return column;
        }

        String getIdColumn() {
            return idColumn;
        }
    }

    /**
     * Helper class to decrypt legacy AES encrypted data for migration purposes only
     */
    static class LegacyDecryptionHelper {
        private static final String ALGORITHM = "AES";
        private final Key key;

        /**
         * The key is looked up once, when the helper is built, and every decrypt call during the
         * run reuses it.
         */
        LegacyDecryptionHelper(Context context) {
            String keyStr = null;

            // Try to get the key from the database
            try (Statement stmt = context.getConnection().createStatement()) {
                // First check if the key table exists
                ResultSet tables = context.getConnection().getMetaData()
                    .getTables(null, null, AbstractSmsSender.m_wd(""), null);

                // getTables is called with null catalog and schema, so a matching table name in
                // any schema counts as present.
                if (tables.next()) {
                    // Table exists, try to get the key
                    ResultSet rs = stmt.executeQuery(AbstractSmsProvider.m_uEa(""));
                    // Only the first column of the first returned row is used as the key.
                    if (rs.next()) {
                        keyStr = rs.getString(1);
                    }
                } else {
                    V260__encrypt_existing_sensitive_data.logger.info(AbstractSmsSender.m_wd(""));
                }
            } catch (Exception e) {
                // Any failure during the lookup is logged and swallowed, so keyStr stays null and
                // hasKey later reports false.
                V260__encrypt_existing_sensitive_data.logger.warn(AbstractSmsProvider.m_uEa(""), e);
            }

            // A blank string is treated the same as a missing key.
            if (keyStr == null || keyStr.isBlank()) {
                this.key = null;
            } else {
                // The key bytes come from the string in the platform default charset.
                // SecretKeySpec accepts any length, but Cipher.init rejects lengths other than 16,
                // 24 or 32 bytes for AES. Such a failure surfaces per row in decrypt.
                this.key = new SecretKeySpec(keyStr.getBytes(), ALGORITHM);
            }
        }

        boolean hasKey() {
            return key != null;
        }

        String decrypt(String encrypted) {
            if (!hasKey()) {
                // Guards direct use; migrate already returns early when there is no key.
                throw new IllegalStateException(AbstractSmsSender.m_wd(""));
            }

            try {
                // A new Cipher is built on every call, so no cipher state carries over from one
                // value to the next. The bare "AES" name leaves mode and padding to the provider's
                // default.
                Cipher cipher = Cipher.getInstance(ALGORITHM);
                cipher.init(Cipher.DECRYPT_MODE, key);
                // Stored values are expected as Base64 text; non-Base64 input throws
                // IllegalArgumentException, and null throws NullPointerException.
                byte[] decoded = Base64.getDecoder().decode(encrypted);
                byte[] decrypted = cipher.doFinal(decoded);
                // The plaintext bytes are turned into a String with the platform default charset.
                return new String(decrypted);
            } catch (Exception e) {
                // Every decode, key or padding failure is rethrown as IllegalStateException, which
                // the row loop in migrate catches.
                throw new IllegalStateException(AbstractSmsProvider.m_uEa(""), e);
            }
        }
    }
}
