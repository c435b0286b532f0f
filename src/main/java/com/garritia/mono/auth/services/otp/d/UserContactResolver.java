/*
 * Maps a user to the email address or phone number that matches their OTP type.
 */
package com.garritia.mono.auth.services.otp.d;

import com.garritia.mono.user.d.OtpType;
import com.garritia.mono.user.model.User;

import org.springframework.stereotype.Component;

@Component
public class UserContactResolver implements RecipientResolver {

    @Override
    public String resolve(User user, OtpType otpType) {
        // The choice comes from user.getOtpType(), not from the otpType argument. Any type other
        // than EMAIL or PHONE yields null.
        if (user.getOtpType() == OtpType.EMAIL) {
            return user.getEmail();
        }
        else if (user.getOtpType() == OtpType.PHONE) {
            return user.getPhone();
        }
        return null;
    }

}
