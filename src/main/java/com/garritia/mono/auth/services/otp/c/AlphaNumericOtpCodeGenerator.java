/*
 * Produces six-character one-time codes drawn uniformly from uppercase letters and digits with a
 * SecureRandom. It is registered under the bean name that OtpService selects by qualifier.
 */
package com.garritia.mono.auth.services.otp.c;

import java.security.SecureRandom;
import java.util.Random;

import org.springframework.stereotype.Component;

@Component("alphaNumericOtpCodeGenerator")
public class AlphaNumericOtpCodeGenerator implements OtpCodeGenerator {

    private final Random random = new SecureRandom();
    private static final char[] ALPHABET = {
            'A','B','C','D','E','F','G','H','I','J','K','L','M',
            'N','O','P','Q','R','S','T','U','V','W','X','Y','Z',
            '0','1','2','3','4','5','6','7','8','9'
    };
    private static final int CODE_LENGTH = 6;

    @Override
    public String generate() {
        // Generate secure alphanumerical code
        StringBuilder sb = new StringBuilder(CODE_LENGTH);
        // Each of the six positions is picked independently from 36 symbols, which gives 36^6 =
        // 2,176,782,336 possible codes.
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(ALPHABET[random.nextInt(ALPHABET.length)]);
        }
        return sb.toString();
    }
}
