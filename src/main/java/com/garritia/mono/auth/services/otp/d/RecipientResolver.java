/*
 * Contract for finding the address that a user's one-time code is sent to.
 */
package com.garritia.mono.auth.services.otp.d;

import com.garritia.mono.user.d.OtpType;
import com.garritia.mono.user.model.User;

public interface RecipientResolver {

    String resolve(User user, OtpType otpType);
}
