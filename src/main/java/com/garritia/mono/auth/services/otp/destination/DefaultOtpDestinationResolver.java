/*
 * Picks the contact value for a one-time code from the user's own OTP type: the email address for
 * EMAIL, the phone number for PHONE.
 */
package com.garritia.mono.auth.services.otp.destination;

import com.garritia.mono.user.model.User;
import com.garritia.mono.user.otp.OtpType;

import org.springframework.stereotype.Component;

@Component
public class DefaultOtpDestinationResolver implements OtpDestinationResolver {

    @Override
    public String resolveDestination(User user, OtpType otpType) {
        if (user.getOtpType() == OtpType.EMAIL)
            return user.getEmail();
        else if (user.getOtpType() == OtpType.PHONE)
            return user.getPhone();

        // Reached when the user's OTP type is neither EMAIL nor PHONE, including when it is null,
        // so callers must handle a null destination.
        return null;
    }
}
