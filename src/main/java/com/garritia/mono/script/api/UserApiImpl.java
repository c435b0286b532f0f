/*
 * Answers the script user lookups by delegating both calls to UserService and reshaping its
 * results into the array and collection types that UserApi declares.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.user.service.UserService;

import java.util.Arrays;
import java.util.Collection;

public class UserApiImpl implements UserApi {

    private final UserService userService;

    public UserApiImpl(UserService userService) {
        this.userService = userService;
    }

    @Override
    public String[] getAllUsernames() {
        return userService.findAllUsernames().toArray(new String[0]);
    }

    @Override
    public Collection<String> getSpaceActiveUsers() {
        // Arrays.asList wraps the returned array as a fixed-size list, so callers cannot add to it
        // or remove from it.
        return Arrays.asList(userService.getUsernamesInActiveSpace());
    }
}
