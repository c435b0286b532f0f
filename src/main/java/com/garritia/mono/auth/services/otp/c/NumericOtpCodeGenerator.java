/*
 * Produces purely numeric one-time codes from a SecureRandom.
 */
package com.garritia.mono.auth.services.otp.c;

import java.security.SecureRandom;
import java.util.Random;

import org.springframework.stereotype.Component;

@Component
public class NumericOtpCodeGenerator implements OtpCodeGenerator {

    private final Random random = new SecureRandom();

    /**
     * nextInt(900000) yields 0..899999, so adding 100000 makes every code exactly six digits with
     * no leading zero.
     */
    @Override
    public String generate() {
        // six-digit code in the range 100000..999999
        return String.valueOf(100000 + random.nextInt(900000));
    }
}
