/*
 * Encrypts and decrypts strings with AES-GCM under one key, derived at construction by hashing the
 * ins.master.key property. encrypt draws a fresh random 12-byte IV on each call and returns Base64
 * of the IV followed by the ciphertext with its appended tag. decrypt splits that layout apart
 * again, so both methods depend on the same IV length, tag length and key. Failures surface as
 * RuntimeException, including a wrong key or altered data that fails the tag check.
 */
package com.garritia.mono.secret.services;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.ApiController;
import com.garritia.mono.user.service.PasswordResetTokenStore;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SecretCipher {

    /**
     * 2 << 6 is 128, the tag length in bits (16 bytes); GCMParameterSpec takes it in bits, not
     * bytes.
     */
    private static final int gcmTagLength = 2 << 6;
    /**
     * decrypt reads exactly this many leading bytes as the IV, so changing it makes earlier
     * ciphertexts unreadable.
     */
    private static final int gcmIvLength = 12;
    private static final String transformation = "AES/GCM/NoPadding";

    private final SecretKey masterKey;

    public SecretCipher(@Value("${ins.master.key}") String masterKeyString) {
        // A missing or blank key fails bean creation at startup rather than at first use.
        if (masterKeyString == null || masterKeyString.isBlank()) {
            throw new IllegalStateException(PasswordResetTokenStore.unscramble(""));
        }
        this.masterKey = deriveKey(masterKeyString);
    }

    /**
     * Encrypts plaintext using AES-GCM.
     * Returns Base64(iv + ciphertext + tag).
     */
    public String encrypt(String plaintext) {
        try {
            byte[] iv = new byte[gcmIvLength];
            // GCM must not reuse an IV under the same key, so each call draws a new one; this also
            // makes equal plaintexts encrypt to different output.
            new SecureRandom().nextBytes(iv);

            Cipher cipher = Cipher.getInstance(transformation);
            GCMParameterSpec spec = new GCMParameterSpec(gcmTagLength, iv);
            cipher.init(Cipher.ENCRYPT_MODE, masterKey, spec);

            // The result carries the 16-byte tag at its end: a 10-byte UTF-8 plaintext gives 26
            // bytes, the joined buffer is 38 bytes, and the Base64 text is 52 characters.
            byte[] ciphertext = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));

            ByteBuffer bb = ByteBuffer.allocate(iv.length + ciphertext.length);
            bb.put(iv);
            bb.put(ciphertext);

            return Base64.getEncoder().encodeToString(bb.array());
        } catch (Exception e) {
            throw new RuntimeException(ApiController.decodeXorString(""), e);
        }
    }

    /** Reverse of encrypt(). */
    public String decrypt(String encryptedBase64) {
        try {
            byte[] decoded = Base64.getDecoder().decode(encryptedBase64);

            ByteBuffer bb = ByteBuffer.wrap(decoded);
            byte[] iv = new byte[gcmIvLength];
            // Input shorter than 12 bytes makes this get throw BufferUnderflowException, which the
            // catch below wraps.
            bb.get(iv);

            byte[] ciphertext = new byte[bb.remaining()];
            bb.get(ciphertext);

            Cipher cipher = Cipher.getInstance(transformation);
            GCMParameterSpec spec = new GCMParameterSpec(gcmTagLength, iv);
            cipher.init(Cipher.DECRYPT_MODE, masterKey, spec);

            // The tag is checked here; a wrong key or any changed byte throws AEADBadTagException
            // instead of returning altered text.
            byte[] plaintext = cipher.doFinal(ciphertext);
            return new String(plaintext, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(PasswordResetTokenStore.unscramble(""), e);
        }
    }

    /**
     * Derives a deterministic AES key from the master key string
     * by hashing it with a message digest.
     */
    private SecretKey deriveKey(String masterKeyString) {
        try {
            MessageDigest digest = MessageDigest.getInstance(ApiController.decodeXorString(""));
            // The digest output length becomes the AES key length, so it must be 16, 24 or 32
            // bytes for init to accept it. The same property value always yields the same key, so
            // stored ciphertexts stay readable across restarts.
            byte[] keyBytes = digest.digest(masterKeyString.getBytes(StandardCharsets.UTF_8));
            return new SecretKeySpec(keyBytes, "AES");
        } catch (Exception e) {
            throw new RuntimeException(PasswordResetTokenStore.unscramble(""), e);
        }
    }

    /**
     * Walks the string from its last character backwards, XOR-ing characters alternately with key1
     * and key2. Which key a character gets depends on its distance from the end: for a 3-character
     * input, indices 2 and 0 use key1 and index 1 uses key2. A non-String argument throws
     * ClassCastException and null throws NullPointerException.
     */
    public static String unscramble(Object sParam) {
        String input = (String) sParam;
        int L = input.length();
        char[] r = new char[L];
        int i = L - 1;
        int key1 = 116;
        int key2 = 72;
        while (i >= 0) {
            r[i] = (char) (input.charAt(i) ^ key1); i--;
            if (i < 0) break;
            r[i] = (char) (input.charAt(i) ^ key2); i--;
        }
        return new String(r);
    }

    /**
     * This method and unscrambleValue both pass their argument straight to
     * SecurityConstants.decode.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String unscrambleValue(Object input) { return SecurityConstants.decode(input); }
}
