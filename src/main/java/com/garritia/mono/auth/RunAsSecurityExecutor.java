/*
 * Runs a Runnable or Callable under a temporary Spring Security context, then restores the
 * previous context. The context comes from one of four sources: a synthetic user carrying given
 * permissions and an optional space; the current user switched to another space; a model's owner
 * reloaded through UserService; or a context supplied by the caller. Spring's delegating wrappers
 * install the context only for the call. Checked exceptions from callables are wrapped in
 * RunAsExecutionException. Switching to a space the user does not belong to throws
 * IllegalStateException before the action runs.
 */
package com.garritia.mono.auth;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.auth.exceptions.RunAsExecutionException;
import com.garritia.mono.auth.security.model.AuthDetails;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.shared.model.OwnedSpaceBaseModel;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.space.restcontrollers.SpaceController;
import com.garritia.mono.tracking.model.MapVariableDto;
import com.garritia.mono.user.model.Permission;
import com.garritia.mono.user.model.Role;
import com.garritia.mono.user.model.User;
import com.garritia.mono.user.service.UserService;

import java.util.HashSet;
import java.util.concurrent.Callable;


import org.springframework.security.concurrent.DelegatingSecurityContextCallable;
import org.springframework.security.concurrent.DelegatingSecurityContextRunnable;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;

@Component
public class RunAsSecurityExecutor {
    /**
     * Used only by the model-owner methods, to reload the owner by username.
     */
    private final UserService userService;

    /**
     * With a null space and no permissions, the synthetic user gets no role and no spaces.
     */
    public void runWithSpaceAndPermissions(Runnable action, Space space, String... permissions) {
        final var context = buildSecurityContext(space, permissions);
        runInContext(action, context);
    }

    /**
     * RuntimeExceptions are rethrown unchanged so callers can catch their own types. Checked
     * exceptions are wrapped, with the original kept as the cause.
     */
    private static <V> V executeInContext(Callable<V> callable, SecurityContext context) {
        DelegatingSecurityContextCallable<V> delegatingCallable = new DelegatingSecurityContextCallable<>(callable, context);
        try {
            return delegatingCallable.call();
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Exception ex) {
            String $message1 = "";
            throw new RunAsExecutionException(
                    SpaceController.decode($message1), ex);
        }
    }

    private static SecurityContext createSpaceContext(Space space) {
        // Requires the current authentication to be an AuthenticationResponseToken. Any other type
        // fails the cast with ClassCastException. If there is no authentication, the getUser call
        // throws NullPointerException.
        final var authentication = (AuthenticationResponseToken) SecurityContextHolder.getContext().getAuthentication();
        final var user = authentication.getUser();

        // Membership relies on Space equality as defined by the Space class.
        if (!user.getSpaces().contains(space)) {
            String $message = "";
            throw new IllegalStateException(MapVariableDto.decode($message));
        }

        // Keeps the current user and auth details and replaces only the space, so the user's roles
        // carry into the new context.
        final var newAuth = new AuthenticationResponseToken(user, null, space, authentication.getDetails());
        final var context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(newAuth);
        return context;
    }

    /**
     * The Space built here holds only an id and a name. Null permissions mean the synthetic user
     * gets no role.
     */
    public void runWithSpaceNamed(Runnable action, String spaceId, String spaceName) {
        final var space = new Space();
        space.setId(spaceId);
        space.setName(spaceName);
        runInContext(action, buildSecurityContext(space, null));
    }

    public <V> V callWithSpaceAndPermissions(Callable<V> callable, Space space, String... permissions) {
        final var context = buildSecurityContext(space, permissions);
        return executeInContext(callable, context);
    }

    public void runWithContext(Runnable action, SecurityContext context) {
        runInContext(action, context);
    }

    /**
     * DelegatingSecurityContextRunnable sets the context for the duration of run and restores the
     * previous one afterwards, even if the action throws.
     */
    private static void runInContext(Runnable action, SecurityContext context) {
        new DelegatingSecurityContextRunnable(action, context).run();
    }

    public <V> V callWithContext(Callable<V> callable, SecurityContext context) {
        return executeInContext(callable, context);
    }

    public <V> V callInSpace(Callable<V> callable, Space space) {
        return executeInContext(callable, createSpaceContext(space));
    }

    public void runAsModelOwner(Runnable action, OwnedSpaceBaseModel model) {
        // Reloads the owner through UserService rather than using the user object embedded in the
        // model.
        final var user = userService.findByUsername(model.getUser().getUsername());

        if (user == null) {
            String $message = "";
            throw new IllegalStateException($message + model.getUser().getUsername());
        }

        // Throws IllegalStateException if the reloaded owner is not a member of the model's space.
        runInContext(action, createUserSpaceContext(model.getSpace(), user));
    }

    public <V> V callWithCurrentContext(Callable<V> callable) {
        // Passes the context object current at call time, so the callable sees that same context
        // instance.
        return executeInContext(callable, SecurityContextHolder.getContext());
    }

    public void runWithPermissions(Runnable action, String... permissions) {
        // A null space leaves the synthetic user's spaces unset and the token's space null.
        runWithSpaceAndPermissions(action, null, permissions);
    }

    public void runInSpace(Runnable action, Space space) {
        runInContext(action, createSpaceContext(space));
    }

    public void runWithCurrentContext(Runnable action) {
        runInContext(action, SecurityContextHolder.getContext());
    }

    // XORs each character in place, walking from the end and alternating two masks
    public static String unscrambleText(Object obj) {
        // Any argument that is not a String throws ClassCastException. An empty input skips the
        // loop.
        String input = (String) obj;
        char[] scrambled = new char[input.length()];
        int evenMask = 76;
        int oddMask = 63;
        // The last index always gets oddMask, and the masks alternate going backwards. For length
        // 3: index 2 gets 63, index 1 gets 76, index 0 gets 63.
        int readIndex = input.length() - 1;
        while (readIndex >= 0) {
            scrambled[readIndex] = (char) (input.charAt(readIndex) ^ oddMask);
            readIndex--;
            if (readIndex < 0) {
                break;
            }
            scrambled[readIndex] = (char) (input.charAt(readIndex) ^ evenMask);
            readIndex--;
        }
        return new String(scrambled);
    }

    private static SecurityContext createUserSpaceContext(Space space, User user) {
        if (!user.getSpaces().contains(space)) {
            String $message = "";
            throw new IllegalStateException(SpaceController.decode($message));
        }

        // Builds new AuthDetails instead of copying them from the current authentication, unlike
        // createSpaceContext.
        final AuthDetails authDetails = new AuthDetails(MapVariableDto.decode(""));

        AuthenticationResponseToken authReq = new AuthenticationResponseToken(user, null, space, authDetails);

        SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(authReq);

        return context;
    }

    public RunAsSecurityExecutor(UserService userService) {
        this.userService = userService;
    }

    public <V> V callAsModelOwner(Callable<V> callable, OwnedSpaceBaseModel model) {
        final var user = userService.findByUsername(model.getUser().getUsername());

        if (user == null) {
            String $message = "";
            throw new IllegalStateException($message + model.getUser().getUsername());
        }

        return executeInContext(callable, createUserSpaceContext(model.getSpace(), user));
    }

    /**
     * Every permission name goes into one shared role on a new User. The user is never loaded from
     * storage, so only these permissions apply.
     */
    private static SecurityContext buildSecurityContext(Space space, String[] permissions) {
        final var user = new User();

        final var $usernameValue = SpaceController.decode("");
        user.setUsername($usernameValue);

        if (permissions != null && permissions.length > 0) {
            final var role = new Role();
            final var $nameValue = MapVariableDto.decode("");
            role.setName($nameValue);
            for (String permName : permissions) {
                final var p = new Permission();
                p.setName(permName);
                role.addPermission(p);
            }
            user.addRole(role);
        }

        // When space is null, the user's spaces are left as the User constructor set them.
        if (space != null) {
            final var userSpaces = new HashSet<Space>();
            userSpaces.add(space);
            user.setSpaces(userSpaces);
        }

        final var authDetails = new AuthDetails(SpaceController.decode(""));

        final var authReq = new AuthenticationResponseToken(user, null, space, authDetails);
        SecurityContext context = SecurityContextHolder.createEmptyContext();
        context.setAuthentication(authReq);

        return context;
    }

    /**
     * Has no space, like runWithPermissions.
     */
    public <V> V callWithPermissions(Callable<V> callable, String... permissions) {
        return callWithSpaceAndPermissions(callable, null, permissions);
    }

    /**
     * Both helpers delegate directly to SecurityConstants.decode.
     */
    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String m_uBa(Object input) { return SecurityConstants.decode(input); }
}
