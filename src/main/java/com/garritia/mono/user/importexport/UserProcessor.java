/*
 * Saves one imported user through the space user service and returns the saved user, which
 * UserImporter reads for a password-reset URL after each save.
 */
package com.garritia.mono.user.importexport;

import com.garritia.mono.impexp.excel.ItemSaver;
import com.garritia.mono.user.service.SpaceUserService;
import com.garritia.mono.user.model.User;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class UserProcessor implements ItemSaver<User> {
    private final SpaceUserService userService;

    @Override
    public User save(User user) {
        return userService.save(user);
    }
}
