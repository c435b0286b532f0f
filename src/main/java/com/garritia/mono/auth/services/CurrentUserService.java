package com.garritia.mono.auth.services;

import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.menu.model.MenuDto;
import com.garritia.mono.notification.sse.ActivityQuery;
import com.garritia.mono.space.SpaceContext;
import com.garritia.mono.system.logging.SystemService;
import com.garritia.mono.user.model.User;

import java.util.Collection;
import java.util.Objects;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;

/**
 * Service for retrieving information about the currently authenticated user
 * from the Spring Security context.
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class CurrentUserService {

    private final ActivityQuery spaceRoleService;

    /**
     * Retrieves the current authenticated user from the security context.
     *
     * @return the authenticated CurrentUser object, or null if no user is authenticated
     */
    public CurrentUser getCurrentUser() {
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        if (authentication == null
                || !authentication.isAuthenticated()
                || authentication instanceof AnonymousAuthenticationToken) {
            return null;
        }

        if (authentication instanceof AuthenticationResponseToken) {
            AuthenticationResponseToken responseToken = (AuthenticationResponseToken) authentication;
            User user = responseToken.getUser();
            String remoteAddress = responseToken.getRemoteAddress();
            String spaceName = responseToken.getActiveSpace() != null ?
                    responseToken.getActiveSpace().getName() : null;
            Set<String> authorities = responseToken.getFlatAuthorities();

            return new CurrentUser(
                    user.getUsername(),
                    user.getEmail(),
                    user.getPhone(),
                    remoteAddress,
                    spaceName,
                    user.getRequirePasswordReset(),
                    user.getEulaAccepted(),
                    user.getRoleNames(),
                    user.getMenus().stream().map(MenuDto::new).toList(),
                    authorities,
                    user.getSpaceNames()
            );
        }

        // Other authentication types are not supported
        log.warn(SystemService.getMessage(""), authentication.getClass().getName());
        return null;
    }

    /**
     * Looks up the entries associated with the active space.
     *
     * @return the values for the active space name
     */
    public Collection<String> getActiveSpaceRoles() {
        String currentSpaceName = Objects.requireNonNull(SpaceContext.getActiveSpace()).getName();

        return spaceRoleService.getSourcesByTarget(currentSpaceName);
    }
}
