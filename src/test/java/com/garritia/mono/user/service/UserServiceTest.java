/*
 * Checks that UserService.upsertAll asks the token store for a reset token only after bulkSave has
 * set the new user's id. The repository mock assigns id- plus the username, and the token store
 * mock records the id it is given.
 */
package com.garritia.mono.user.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.garritia.mono.user.model.User;
import com.garritia.mono.user.repositories.UserRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A user created by a bulk upsert gets a reset token that refers to the id the save gave it.
 */
class UserServiceTest {

    @Test
    void upsertAllMakesTheResetTokenOfANewUserForItsSavedId() {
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
        // Unused collaborators are null, and unlike the space-scoped variant no security context
        // is set up in this test.
        UserService service = new UserService(repository, null, mock(RoleService2.class), null, null, null, tokens,
                mock(RemoteUrlBuilder.class), null, null);
        User user = new User();
        user.setUsername("ayse");

        service.upsertAll(List.of(user));

        // A single entry equal to id-ayse: one token, created for the id the save assigned.
        assertThat(tokenUserIds).containsExactly("id-ayse");
    }
}
