/*
 * Contract for saving a user's OTP code and later checking a submitted one against it.
 */
package com.garritia.mono.auth.services.otp.w;

public interface OtpCodeStore {
    boolean verify(String keyCode, String otp);

    void save(String userName, String code);
}
