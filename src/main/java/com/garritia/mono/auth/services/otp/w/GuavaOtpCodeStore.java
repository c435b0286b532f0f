/*
 * Keeps pending OTP codes in a Guava cache keyed by user. Each entry expires two minutes after it
 * is written.
 */
package com.garritia.mono.auth.services.otp.w;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.time.Duration;

import org.springframework.stereotype.Component;

@Component
public class GuavaOtpCodeStore implements OtpCodeStore {

    private final Cache<String, String> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(Duration.ofMinutes(2))
            .build();

    @Override
    public boolean verify(String userId, String otp) {
        var result = new boolean[]{false};
        // the stored code is removed on every verification attempt
        cache.asMap().computeIfPresent(userId, (key, value) -> {
            // Returning null from the remapping function removes the entry, so both matching and
            // wrong codes consume it. An absent or expired key leaves the result false. The
            // one-element array lets the lambda report the comparison.
            result[0] = value.equals(otp);
            return null;
        });
        return result[0];
    }

    @Override
    public void save(String keyCode, String otp) {
        // A second save for the same key overwrites the code and restarts its two-minute window.
        cache.put(keyCode, otp);
    }
}
