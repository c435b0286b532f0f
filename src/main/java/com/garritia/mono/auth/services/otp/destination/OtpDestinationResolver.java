/*
 * Contract for turning a user and OTP type into the address or number a one-time code is delivered
 * to.
 */
package com.garritia.mono.auth.services.otp.destination;

import com.garritia.mono.user.model.User;
import com.garritia.mono.user.otp.OtpType;

public interface OtpDestinationResolver {

    String resolveDestination(User user, OtpType otpType);
}
