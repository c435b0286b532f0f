package com.garritia.mono.auth.services.otp.c;

/**
 * Interface for OneTimePassword code generation.
 * Instead of hardcoding an implementation, a different logic can be provided by implementing this interface.
 */
public interface OtpCodeGenerator {

    String generate();
}
