/*
 * Keeps encrypted secrets as a pretty-printed JSON file under the configured data directory. It is
 * the SecretStore bean when cluster mode is off or the property is absent. load returns empty when
 * the file is missing and wraps read or parse errors in a RuntimeException. save writes to a
 * temporary file in the same directory and then moves it over the target, so a failed write leaves
 * the existing file as it was. SecretKeyService also builds one directly, outside Spring, to read
 * a node's local copy.
 */
package com.garritia.mono.secret.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.report.services.ReportExporter;
import com.garritia.mono.secret.model.EncryptedSecrets;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Service;

@Service
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "false", matchIfMissing = true)
public class FileSecretStore implements SecretStore {
    private static final Logger log = LoggerFactory.getLogger(FileSecretStore.class);
    /**
     * Resolved once in the constructor as a fixed file name inside the data path. Every load and
     * save uses this path.
     */
    private final Path secretsPath;
    private final ObjectMapper objectMapper;

    @Autowired
    public FileSecretStore(@Value("${ins.data.path}") String dataPath, ObjectMapper objectMapper) {
        this.secretsPath = Paths.get(dataPath, ReportExporter.decodeText(""));
        this.objectMapper = objectMapper;

        log.info(EncryptedSecrets.unscramble(""),
                secretsPath.toAbsolutePath());
    }

    /**
     * Load encrypted secrets from file.
     * Returns Optional.empty() if file doesn't exist.
     *
     * @return Encrypted secrets or empty if file not found
     */
    @Override
    public Optional<EncryptedSecrets> load() {
        // An absent file is a normal first-run case, so it yields empty instead of an exception.
        if (!Files.exists(secretsPath)) {
            log.debug(ReportExporter.decodeText(""), secretsPath);
            return Optional.empty();
        }

        try {
            log.debug(EncryptedSecrets.unscramble(""),
                    secretsPath);
            byte[] data = Files.readAllBytes(secretsPath);
            EncryptedSecrets secrets = objectMapper.readValue(data, EncryptedSecrets.class);
            return Optional.of(secrets);
        } catch (IOException e) {
            log.error(ReportExporter.decodeText(""), secretsPath, e);
            // An existing but unreadable or malformed file is treated as fatal. The checked
            // IOException is wrapped in an unchecked exception that names the path.
            throw new RuntimeException("" + secretsPath, e);
        }
    }

    /**
     * Save encrypted secrets to file with atomic write.
     * Uses temp file + atomic rename for safety.
     *
     * @param secrets Encrypted secrets to save
     */
    @Override
    public void save(EncryptedSecrets secrets) {
        try {
            log.info(EncryptedSecrets.unscramble(""), secretsPath);

            // Serialises before touching the disk, so a serialisation failure leaves the file
            // system unchanged.
            byte[] json = objectMapper.writerWithDefaultPrettyPrinter().writeValueAsBytes(secrets);

            // Ensure parent directory exists
            Files.createDirectories(secretsPath.getParent());

            // Atomic write: temp file + move
            Path tempFile = Files.createTempFile(secretsPath.getParent(), ReportExporter.decodeText(""),
                    EncryptedSecrets.unscramble(""));
            // The temporary file is created in the target's own directory so that ATOMIC_MOVE
            // stays on one file system. If the move cannot be done atomically, it throws instead
            // of copying.
            try {
                Files.write(tempFile, json);
                Files.move(tempFile, secretsPath, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException moveError) {
                // Removes the partial temporary file so failed saves do not leave stray files. The
                // original error is then rethrown to the outer handler.
                Files.deleteIfExists(tempFile);
                throw moveError;
            }

            log.debug(ReportExporter.decodeText(""), secretsPath);

        } catch (IOException e) {
            log.error(EncryptedSecrets.unscramble(""), secretsPath, e);
            // Save failures reach callers unchecked. In SecretKeyService.applySecrets this
            // triggers the fallback reload from the store.
            throw new RuntimeException("" + secretsPath, e);
        }
    }
}
