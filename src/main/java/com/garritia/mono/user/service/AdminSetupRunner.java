/*
 * On application start, looks up the fixed admin account and, only when it has no password and is
 * flagged for a reset, logs a one-time setup link. The link comes from a token that
 * PasswordResetTokenStore saves in Redis against the admin's id for one hour, which
 * RemoteUrlBuilder then turns into a URL.
 */
package com.garritia.mono.user.service;

import com.garritia.mono.secret.model.EncryptedSecrets;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.repositories.UserRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class AdminSetupRunner implements ApplicationRunner {

    private final UserRepository userRepository;
    private final PasswordResetTokenStore passwordTokens;
    private final RemoteUrlBuilder resetUrls;
    private static final Logger logger = LoggerFactory.getLogger(AdminSetupRunner.class);

    private static final String adminUsername = "garritia";

    public AdminSetupRunner(UserRepository userRepository, PasswordResetTokenStore passwordTokens, RemoteUrlBuilder resetUrls) {
        this.userRepository = userRepository;
        this.passwordTokens = passwordTokens;
        this.resetUrls = resetUrls;
    }

    @Override
    @Transactional
    public void run(ApplicationArguments args) {
        // Check if this is a fresh installation (no password set and requires reset)
        userRepository.findOneByUsername(adminUsername).ifPresent(admin -> {
            // Both conditions must hold. An admin who has set a password, or who has no password
            // and no reset flag, gets no link. Each restart while they hold issues a fresh token,
            // and earlier tokens stay valid until they expire.
            if (admin.getPassword() == null && admin.getRequirePasswordReset()) {
                printSetupLink(admin);
            }
        });
    }

    private void printSetupLink(User admin) {
        // Catching everything here means a Redis or URL failure is only logged, instead of
        // propagating out of run and failing application startup.
        try {
            String token = passwordTokens.createToken(admin);
            String setupLink = resetUrls.buildUrl(token);
            
            logger.info("\n\n********************************************************************************\n*** FRESH INSTALLATION DETECTED - ADMIN SETUP REQUIRED ***\n*** Use the following one-time link to set the initial admin password: ***\n\n    "
                    + setupLink + "");
        } catch (Exception e) {
            logger.error(EncryptedSecrets.unscramble(""), e);
        }
    }
}
