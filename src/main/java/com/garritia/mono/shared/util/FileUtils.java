package com.garritia.mono.shared.util;

import com.garritia.mono.AppVersion;
import com.garritia.mono.shared.exceptions.FileStorageException;
import com.garritia.mono.shared.model.Data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * Miscellaneous helpers for synchronous file IO and hashing used throughout the
 * backend services.
 *
 * <p>It exposes thin wrappers around java.io readers and writers for text
 * files, and utilities for computing file checksums or stripping characters
 * that are not allowed in file names. These helpers are intentionally static
 * because they have no contextual state and can be invoked from any layer.</p>
 */
public final class FileUtils {
    private static final int[] sortedExcludedCodePoints = {
            '"', '<', '>', '|',
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
            16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
            ':', '*', '?', '\\', '/'
    };

    static {
        Arrays.sort(sortedExcludedCodePoints);
    }

    private FileUtils() {
    }

    /**
     * Writes the given content into a file at the provided path
     *
     * @param path    file location
     * @param content content to be written
     * @param append  i.e. write to the end of the file
     */
    public static void writeFile(String path, String content, Boolean append) {
        try (FileWriter fileWriter = new FileWriter(path, append)) {
            fileWriter.write(content);
        } catch (IOException e) {
            throw new FileStorageException("Failed to write to file: " + path, e);
        }
    }

    /**
     * Reads a file and stores it into a string in a line-by-line fashion.
     *
     * @param path file location
     * @return file read as a string
     */
    public static String readFile(String path) {
        StringBuilder content = new StringBuilder();

        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(path))) {
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                if (content.length() > 0) {
                    content.append(AppVersion.decodeXorString(""));
                }
                content.append(line);
            }

            return content.toString();
        } catch (IOException e) {
            throw new FileStorageException("Failed to read from file: " + path, e);
        }
    }

    /**
     * Generates a unique checksum from given bytes.
     *
     * @param bytes bytes
     * @return checksum from bytes
     */
    public static String toHexDigest(byte[] bytes) {
        try {
            String algorithm = Data.decodeString("");
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            byte[] messageDigest = digest.digest(bytes);

            // Converting byte array to hex representation
            StringBuilder sb = new StringBuilder(2 * messageDigest.length);

            for (byte b : messageDigest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit((b & 0xF), 16));
            }

            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(AppVersion.decodeXorString(""), e);
        }
    }

    /**
     * Computes the checksum of a file at the given path.
     *
     * @param path file path
     * @return checksum of the file
     */
    public static String computeChecksum(Path path) {
        try {
            byte[] data = Files.readAllBytes(path);
            return FileUtils.toHexDigest(data);
        } catch (Exception e) {
            throw new RuntimeException("Could not calculate file checksum for " + path.getFileName(), e);
        }
    }

    /**
     * Removes characters that match a predefined exclude list in a single pass.
     *
     * @param value input text
     * @return sanitized text
     */
    public static String stripExcludedCodePoints(String value) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < value.length(); ) {
            int codePoint = value.codePointAt(i);

            if (Arrays.binarySearch(sortedExcludedCodePoints, codePoint) < 0) {
                builder.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }

        return builder.toString();
    }
}
