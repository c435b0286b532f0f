/*
 * Issues and checks one-time passwords. sendOtp generates a code through the qualified generator,
 * stores it under the username, resolves the user's contact, and hands all three to the mail or
 * SMS strategy. verifyOtp later asks the same store to check a submitted code. The code is saved
 * before it is sent, so it is already verifiable when it reaches the user.
 */
package com.garritia.mono.auth.services.otp.k;

import com.garritia.mono.auth.services.otp.strategy.OtpSendStrategy;
import com.garritia.mono.auth.services.otp.c.OtpCodeGenerator;
import com.garritia.mono.auth.services.otp.d.RecipientResolver;
import com.garritia.mono.auth.services.otp.exceptions.BadOtpCodeException;
import com.garritia.mono.auth.services.otp.w.OtpCodeStore;
import com.garritia.mono.config.ServerConnectorConfig;
import com.garritia.mono.user.d.OtpType;
import com.garritia.mono.user.model.User;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class OtpService {
    private final OtpSendStrategy mailSender;

    private final OtpSendStrategy smsSender;
    private final RecipientResolver recipientResolver;
    private final OtpCodeGenerator codeGenerator;
    private final OtpCodeStore codeStore;


    private String resolveRecipient(User user, OtpType otpType) {
        return recipientResolver.resolve(user,otpType);
    }

    /**
     * The qualifiers pick the alphanumeric generator and the SMS and mail strategies by bean name.
     */
    public OtpService(
            @Qualifier("alphaNumericOtpCodeGenerator") OtpCodeGenerator codeGenerator,
            OtpCodeStore codeStore,
            RecipientResolver recipientResolver,
            @Qualifier("smsSendStrategy") OtpSendStrategy smsSender,
            @Qualifier("mailSendStrategy") OtpSendStrategy mailSender
    ) {
        this.codeGenerator = codeGenerator;
        this.codeStore = codeStore;
        this.recipientResolver = recipientResolver;
        this.smsSender = smsSender;
        this.mailSender = mailSender;
    }

    public void sendOtp(User user) {
        String code = generateAndStore(user.getUsername());
        String recipient = resolveRecipient(user, user.getOtpType());
        // For an OTP type other than EMAIL or PHONE, the code is still stored but nothing is sent.
        if (user.getOtpType() == OtpType.EMAIL) {
            mailSender.sendOtp(user.getUsername(), code, recipient);
        } else if (user.getOtpType() == OtpType.PHONE) {
            smsSender.sendOtp(user.getUsername(), code, recipient);
        }
    }

    public void verifyOtp(String userName, String code) {
        // Checking goes through the store, so with GuavaOtpCodeStore a code works only once, and a
        // failed attempt also discards it.
        if (!codeStore.verify(userName, code)) {
            throw new BadOtpCodeException(ServerConnectorConfig.decodeString(""));
        }
    }

    private String generateAndStore(String userName) {
        String code = codeGenerator.generate();
        // Saving under the username replaces any earlier pending code for that user.
        codeStore.save(userName, code);
        return code;
    }

}
