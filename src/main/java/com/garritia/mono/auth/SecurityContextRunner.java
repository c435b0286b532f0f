/*
 * Runs a Runnable or Callable synchronously on the calling thread under a chosen Spring Security
 * context. The context is one of these: the caller's current one, one for a model's owner in the
 * model's space, the current user moved into another space, a synthetic user whose one role
 * carries the given names as permissions, or a context passed in. Each public method picks one of
 * the private context builders and then hands off to runWithContext or callWithContext. Those wrap
 * the work in Spring's delegating wrappers, which install the context for the call and restore the
 * previous one afterwards.
 */
package com.garritia.mono.auth;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.auth.exceptions.RunAsExecutionException;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.settings.restcontrollers.MailSettingsController;
import com.garritia.mono.shared.model.OwnedSpaceBaseModel;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.service.UserService;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.springframework.security.concurrent.DelegatingSecurityContextCallable;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class SecurityContextRunner {
    private final UserService userService;

    public SecurityContextRunner(UserService userService) {
        this.userService = userService;
    }

    public void runAsCurrentUser(Runnable action) {
        runWithContext(action, SecurityContextHolder.getContext());
    }

    /**
     * Reloads the owner by username with details, throwing IllegalStateException that names the
     * user if none is found. createSpaceContext then rejects an owner whose spaces do not include
     * the model's space.
     */
    public void runAsModelOwner(Runnable action, OwnedSpaceBaseModel model) {
        User user = userService.findByUsernameWithDetails(model.getUser().getUsername());
        if (user == null) {
            throw new IllegalStateException("" + model.getUser().getUsername());
        }
        runWithContext(action, createSpaceContext(model.getSpace(), user));
    }

    /**
     * Needs the thread's current authentication to be an AuthenticationResponseToken whose user
     * belongs to the given space; see createCurrentUserSpaceContext.
     */
    public void runInSpace(Runnable action, Space space) {
        runWithContext(action, createCurrentUserSpaceContext(space));
    }

    /**
     * Only id and name are set on the Space. Because roles are null, the synthetic user gets no
     * role, only this one space.
     */
    public void runInSpaceById(Runnable action, String spaceId, String spaceName) {
        Space space = new Space();
        space.setId(spaceId);
        space.setName(spaceName);
        runWithContext(action, createRolesContext(space, null));
    }

    /**
     * With a null space, the synthetic user has no spaces and the token carries no space.
     */
    public void runWithRoles(Runnable action, String... roles) {
        runInSpaceWithRoles(action, null, roles);
    }

    public void runInSpaceWithRoles(Runnable action, Space space, String... roles) {
        runWithContext(action, createRolesContext(space, roles));
    }

    public void runWithSecurityContext(Runnable action, SecurityContext securityContext) {
        runWithContext(action, securityContext);
    }

    public <V> V callAsCurrentUser(Callable<V> callable) {
        return callWithContext(callable, SecurityContextHolder.getContext());
    }

    /**
     * Same lookup and membership checks as runAsModelOwner, but the callable's result is returned.
     */
    public <V> V callAsModelOwner(Callable<V> callable, OwnedSpaceBaseModel model) {
        User user = userService.findByUsernameWithDetails(model.getUser().getUsername());
        if (user == null) {
            throw new IllegalStateException("" + model.getUser().getUsername());
        }
        return callWithContext(callable, createSpaceContext(model.getSpace(), user));
    }

    public <V> V callInSpace(Callable<V> callable, Space space) {
        return callWithContext(callable, createCurrentUserSpaceContext(space));
    }

    public <V> V callInSpaceWithRoles(Callable<V> callable, Space space, String... roles) {
        return callWithContext(callable, createRolesContext(space, roles));
    }

    public <V> V callWithRoles(Callable<V> callable, String... roles) {
        return callInSpaceWithRoles(callable, null, roles);
    }

    public <V> V callWithSecurityContext(Callable<V> callable, SecurityContext securityContext) {
        return callWithContext(callable, securityContext);
    }

    // Decodes a string by XOR-ing its characters from the end with the alternating keys 31 and 103
    public static String decodeString(Object encoded) {
        String s = (String) encoded;
        int length = s.length();
        char[] chars = new char[length];
        // The loop walks from the last index, so the last character always takes 31 and the next
        // lower one 103. For a string of length 3, indices 2 and 0 take 31 and index 1 takes 103.
        // The break stops the second step once an odd-length string is used up.
        int i = length - 1;
        while (i >= 0) {
            chars[i] = (char) (s.charAt(i) ^ 31);
            i--;
            if (i < 0) {
                break;
            }
            chars[i] = (char) (s.charAt(i) ^ 103);
            i--;
        }
        return new String(chars);
    }

    /**
     * The action runs on this thread, not asynchronously, and any exception it throws reaches the
     * caller unchanged.
     */
    private static void runWithContext(Runnable action, final SecurityContext securityContext) {
        DelegatingSecurityContextRunnable delegatingRunnable = new DelegatingSecurityContextRunnable(action, securityContext);
        delegatingRunnable.run();
    }

    private static <V> V callWithContext(Callable<V> callable, final SecurityContext securityContext) {
        DelegatingSecurityContextCallable<V> delegatingCallable = new DelegatingSecurityContextCallable<>(callable, securityContext);
        // Runtime exceptions are rethrown as they are. Only checked exceptions from the callable
        // are wrapped in RunAsExecutionException, which keeps the original as its cause.
        try {
            return delegatingCallable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RunAsExecutionException(BaseInfluxRepository.decodeString(""), e);
        }
    }

    private static SecurityContext createSpaceContext(Space space, User user) {
        // Membership uses the set's contains, so Space equality decides whether the user may act
        // in that space.
        if (!user.getSpaces().contains(space)) {
            throw new IllegalStateException(BaseInfluxRepository.decodeString(""));
        }
        AuthDetails authDetails = new AuthDetails(MailSettingsController.decodeString(""));
        // Credentials are passed as null; the token carries only the user, the space and the
        // details.
        AuthenticationResponseToken auth = new AuthenticationResponseToken(user, null, space, authDetails);
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(auth);
        return context;
    }

    private static SecurityContext createCurrentUserSpaceContext(Space space) {
        // Throws ClassCastException if the current authentication is another type, and
        // NullPointerException if there is none, before any space check.
        AuthenticationResponseToken currentAuth = (AuthenticationResponseToken) SecurityContextHolder.getContext().getAuthentication();
        User user = currentAuth.getUser();
        if (!user.getSpaces().contains(space)) {
            throw new IllegalStateException(MailSettingsController.decodeString(""));
        }
        // Reuses the current token's details, so only the space changes for the same user.
        AuthenticationResponseToken auth = new AuthenticationResponseToken(user, null, space, currentAuth.getDetails());
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(auth);
        return context;
    }

    /**
     * For roles "A" and "B", the user gets one role holding two permissions named A and B. For
     * null or empty roles, no role is added at all.
     */
    private static SecurityContext createRolesContext(Space space, String[] roles) {
        User user = new User();
        user.setUsername(BaseInfluxRepository.decodeString(""));
        if (roles != null && roles.length > 0) {
            Role role = new Role();
            role.setName(MailSettingsController.decodeString(""));
            for (String roleName : roles) {
                Permission perm = new Permission();
                perm.setName(roleName);
                role.addPermission(perm);
            }
            user.addRole(role);
        }

        // The user's spaces are set only for a non-null space, and the token gets the same space,
        // possibly null.
        if (space != null) {
            Set<Space> spaces = new HashSet<>();
            spaces.add(space);
            user.setSpaces(spaces);
        }

        AuthDetails authDetails = new AuthDetails(BaseInfluxRepository.decodeString(""));
        AuthenticationResponseToken auth = new AuthenticationResponseToken(user, null, space, authDetails);
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(auth);
        return context;
    }

    /**
     * Delegates to SecurityConstants.decode with the same argument.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }
}
