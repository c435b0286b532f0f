/*
 * Runs as a Flyway Java migration that replaces stored string values with encrypted ones. migrate
 * finds a key from a system property, then an environment variable, then a database query. It then
 * makes ten passes, each listing ids, reading one string per id, passing it through encrypt and
 * writing the result back under that id. Every statement, key name and log text comes from a
 * decode call on JobExecutor or ImportExportController.
 */
package com.garritia.mono.flyway;

import com.garritia.mono.impexp.restcontrollers.ImportExportController;
import com.garritia.mono.job.scheduler.JobExecutor;
import com.garritia.mono.shared.exceptions.NotFoundException;

import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.flywaydb.core.api.migration.BaseJavaMigration;
import org.flywaydb.core.api.migration.Context;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

/**
 * defines V214 java migration that encrypts sensitive values
 */
public class V214__encrypt_sensitive_fields extends BaseJavaMigration {

    /**
     * Used for both Cipher.getInstance and SecretKeySpec; a bare algorithm name leaves mode and
     * padding to the provider's defaults.
     */
    private static final String cipherAlgorithm = "AES";

    private static final Logger logger = LoggerFactory.getLogger(V214__encrypt_sensitive_fields.class);

    @Override
    public void migrate(Context context) throws Exception {
        // Passing true suppresses close, so the template reuses Flyway's connection and
        // transaction without closing it.
        JdbcTemplate jdbc = new JdbcTemplate(new SingleConnectionDataSource(context.getConnection(), true));
        String secretKey = System.getProperty(JobExecutor.decode(""));
        // A blank property counts as absent, so the environment variable is tried next.
        if (secretKey == null || secretKey.isBlank()) {
            secretKey = System.getenv(ImportExportController.decode(""));
        }
        if (secretKey == null || secretKey.isBlank()) {
            // Last source: the query must return a single row, and any failure, including no row,
            // is rethrown as NotFoundException, which aborts the migration.
            try {
                secretKey = jdbc.queryForObject(JobExecutor.decode(""), String.class);
            } catch (Exception e) {
                throw new NotFoundException(ImportExportController.decode(""), e);
            }

        }

        // Ids are fetched before any update, then each id costs one select and one update, so n
        // ids mean 2n+1 statements; an empty list makes the pass do nothing.
        List<Integer> ids = jdbc.queryForList(JobExecutor.decode(""), Integer.class);
        for (Integer id: ids){
            // The value read for an id is encrypted and bound alongside that same id in the
            // update.
            jdbc.update(JobExecutor.decode(""), encrypt(jdbc.queryForObject(ImportExportController.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(ImportExportController.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(ImportExportController.decode(""), encrypt(jdbc.queryForObject(JobExecutor.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(JobExecutor.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(JobExecutor.decode(""), encrypt(jdbc.queryForObject(ImportExportController.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(ImportExportController.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(ImportExportController.decode(""), encrypt(jdbc.queryForObject(JobExecutor.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(JobExecutor.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(JobExecutor.decode(""), encrypt(jdbc.queryForObject(ImportExportController.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(ImportExportController.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(ImportExportController.decode(""), encrypt(jdbc.queryForObject(JobExecutor.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(JobExecutor.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(JobExecutor.decode(""), encrypt(jdbc.queryForObject(ImportExportController.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(ImportExportController.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(ImportExportController.decode(""), encrypt(jdbc.queryForObject(JobExecutor.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(JobExecutor.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(JobExecutor.decode(""), encrypt(jdbc.queryForObject(ImportExportController.decode(""), String.class, id), secretKey), id);
        }
        ids = jdbc.queryForList(ImportExportController.decode(""), Integer.class);
        for (Integer id: ids){
            jdbc.update(ImportExportController.decode(""), encrypt(jdbc.queryForObject(JobExecutor.decode(""), String.class, id), secretKey), id);
        }
        logger.info(JobExecutor.decode(""));
    }

    /**
     * Null or empty input comes back unchanged, so such values pass through every pass as they
     * were.
     */
    private String encrypt(String string, String key) throws Exception{
        if (string == null || string.isEmpty()){
            return string;
        }
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        // Key bytes use the platform default charset, and AES accepts only 16, 24 or 32 bytes: a
        // 16-character ASCII key gives AES-128, while a 20-character one makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), cipherAlgorithm));
        // Base64 turns the binary ciphertext into text for a string column.
        return Base64.getEncoder().encodeToString(cipher.doFinal(string.getBytes()));
    }
}
