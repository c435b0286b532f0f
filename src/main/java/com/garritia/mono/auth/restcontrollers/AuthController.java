/*
 * Serves read-only GET endpoints under /api/auth, each passing its call straight to one of two
 * injected services and returning the result unchanged for Spring to serialize. Locked usernames
 * and the paged attempt log come from LoginAttemptService. The caller's own user record and the
 * list behind /logged-in-users come from CurrentUserService. The controller keeps no state of its
 * own.
 */
package com.garritia.mono.auth.restcontrollers;

import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.model.AuthAttemptFilter;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.auth.services.LoginAttemptService;

import java.util.Collection;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/auth")
public class AuthController {

    private final LoginAttemptService authAttemptService;
    private final CurrentUserService sessionUserService;

    public AuthController(CurrentUserService sessionUserService,
            LoginAttemptService authAttemptService) {
        this.sessionUserService = sessionUserService;
        this.authAttemptService = authAttemptService;
    }

    @GetMapping("/locked-users")
    public Collection<String> findLockedUsers() {
        return authAttemptService.getLockedUsernames();
    }

    /**
     * Spring binds AuthAttemptFilter from matching query parameters and resolves Pageable from
     * paging and sort parameters, so both can be absent and still yield usable defaults.
     */
    @GetMapping("/auth-logs")
    public Page<AuthAttempt> findAuthAttempts(AuthAttemptFilter filter, Pageable pageable) {
        return authAttemptService.findAuthAttempts(filter, pageable);
    }

    @GetMapping("/current-user")
    public CurrentUser getCurrentUser() {
        return sessionUserService.getCurrentUser();
    }

    @GetMapping("/logged-in-users")
    public Collection<String> getActiveSpaceUsers() {
        return sessionUserService.getActiveSpaceRoles();
    }
}
