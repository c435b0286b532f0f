/*
 * Checks that SpaceUserService.upsertAll creates a password reset token for a new user only after
 * the bulk save has given the user an id. During bulkSave the repository mock sets each id to id-
 * plus the username. The token store mock records the id it sees on each user, so a token made
 * before the save would record null. An authentication with space s1 is put in the security
 * context and cleared after the test.
 */
package com.garritia.mono.user.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.repositories.UserRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * A user created by a bulk upsert gets a reset token that refers to the id the save gave it.
 */
class SpaceUserServiceTest {

    @AfterEach
    void clearContext() {
        SecurityContextHolder.clearContext();
    }

    @Test
    void upsertAllMakesTheResetTokenOfANewUserForItsSavedId() {
        Space space = new Space();
        space.setId("s1");
        SecurityContextHolder.getContext().setAuthentication(new AuthenticationResponseToken(new User(), null, space, null));
        UserRepository repository = mock(UserRepository.class);
        when(repository.bulkSave(any())).thenAnswer(call -> {
            Collection<User> users = call.getArgument(0);
            users.forEach(u -> u.setId("id-" + u.getUsername()));
            return users;
        });
        PasswordResetTokenStore tokens = mock(PasswordResetTokenStore.class);
        List<String> tokenUserIds = new ArrayList<>();
        when(tokens.createToken(any())).thenAnswer(call -> {
            tokenUserIds.add(((User) call.getArgument(0)).getId());
            return "t1";
        });
        // Collaborators the upsert path is not meant to touch are null, so any use of one would
        // fail the test with a NullPointerException.
        SpaceUserService service = new SpaceUserService(repository, null, null, mock(RoleService.class), tokens,
                mock(RemoteUrlBuilder.class), null, null);
        User user = new User();
        user.setUsername("ayse");

        service.upsertAll(List.of(user));

        // Exactly one recorded id, the saved one: one token per new user, made after the save.
        assertThat(tokenUserIds).containsExactly("id-ayse");
    }
}
