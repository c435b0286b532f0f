/*
 * Issues a one-time code for a user and later checks a code sent back. sendOtp generates a code,
 * stores it under the username, resolves where it goes from the user's OTP type and passes it to
 * the mail or SMS sender. verifyCode asks the same store whether the code matches. The store,
 * keyed by username, is the only state linking the two calls, so the username given to verifyCode
 * must be the one sendOtp stored under.
 */
package com.garritia.mono.auth.services.otp.service;

import com.garritia.mono.auth.services.otp.c.OtpCodeGenerator;
import com.garritia.mono.auth.services.otp.destination.OtpDestinationResolver;
import com.garritia.mono.auth.services.otp.exceptions.BadOtpCodeException;
import com.garritia.mono.auth.services.otp.sender.OtpSender;
import com.garritia.mono.auth.services.otp.w.OtpCodeStore;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.otp.OtpType;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Sends a one-time code to a user by the way the user chose (mail or SMS) and checks the code it gets back.
 */
@Service
public class OtpService {

    private final OtpCodeGenerator codeGenerator;
    private final OtpCodeStore codeStore;
    private final OtpDestinationResolver destinationResolver;
    private final OtpSender mailSender;
    private final OtpSender smsSender;

    public OtpService(@Qualifier("alphaNumericOtpCodeGenerator") OtpCodeGenerator codeGenerator,
                      OtpCodeStore codeStore,
                      OtpDestinationResolver destinationResolver,
                      @Qualifier("mailSendStrategy") OtpSender mailSender,
                      @Qualifier("smsSendStrategy") OtpSender smsSender) {
        this.codeGenerator = codeGenerator;
        this.codeStore = codeStore;
        this.destinationResolver = destinationResolver;
        this.mailSender = mailSender;
        this.smsSender = smsSender;
    }

    public void sendOtp(User user) {
        String code = codeGenerator.generate();
        // The code is saved before the type is checked, so a user whose type is neither EMAIL nor
        // PHONE still gets a stored code but nothing is sent.
        codeStore.save(user.getUsername(), code);
        String destination = destinationResolver.resolveDestination(user, user.getOtpType());
        if (user.getOtpType() == OtpType.EMAIL) {
            mailSender.send(user.getUsername(), code, destination);
        } else if (user.getOtpType() == OtpType.PHONE) {
            smsSender.send(user.getUsername(), code, destination);
        }
    }

    public void verifyCode(String username, String code) {
        // Every false answer from the store ends as the same BadOtpCodeException, so callers
        // cannot tell a wrong code from any other rejection.
        if (!codeStore.verify(username, code)) {
            throw new BadOtpCodeException("Wrong or expired one-time code");
        }
    }
}
