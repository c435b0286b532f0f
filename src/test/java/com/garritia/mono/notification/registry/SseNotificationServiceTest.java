/*
 * Checks the session bookkeeping behind server-sent notifications. One test drives
 * SseNotificationService.createEmitter with a real InMemoryNotificationRegistry and a mocked event
 * bus, switching the mocked current user between calls. The other two tests call the registry
 * directly. The security context holds a mocked token whose active space is named "space", the
 * same string that user passes to each CurrentUser it builds.
 */
package com.garritia.mono.notification.registry;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import ch.rasc.sse.eventbus.SseEventBus;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.auth.model.CurrentUser;
import com.garritia.mono.auth.security.model.AuthenticationResponseToken;
import com.garritia.mono.auth.services.CurrentUserService;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.events.SubscriptionRemovedEvent;
import com.garritia.mono.shared.exceptions.MismatchException;
import com.garritia.mono.space.model.Space;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.servlet.mvc.method.annotation.SseEmitter;

/**
 * A session id registered by one user stays with that user, listed once under its last subscription.
 */
class SseNotificationServiceTest {

    @AfterEach
    void clearContext() {
        // SecurityContextHolder keeps the authentication per thread by default, so without this
        // the token set in one test would still be present when another test runs on the same
        // thread.
        SecurityContextHolder.clearContext();
    }

    @Test
    void aSessionOfAnotherUserIsNotTakenOverByRegister() {
        Space space = new Space();
        space.setName("space");
        AuthenticationResponseToken token = mock(AuthenticationResponseToken.class);
        when(token.getActiveSpace()).thenReturn(space);
        SecurityContextHolder.getContext().setAuthentication(token);
        CurrentUserService users = mock(CurrentUserService.class);
        SseEventBus eventBus = mock(SseEventBus.class);
        // thenAnswer builds a new SseEmitter on every call, so each accepted createEmitter gets
        // its own emitter rather than one shared instance.
        when(eventBus.createSseEmitter(any(), any(String[].class))).thenAnswer(call -> new SseEmitter());
        InMemoryNotificationRegistry registry = new InMemoryNotificationRegistry(mock(ApplicationEventPublisher.class));
        SseNotificationService service = new SseNotificationService(users, eventBus, registry, mock(RunAsSecurityExecutor.class));

        when(users.getCurrentUser()).thenReturn(user("alice"));
        // alice registers s1 twice; the repeat by the same user must be accepted, not rejected.
        service.createEmitter("s1", new NotificationType[0]);
        service.createEmitter("s1", new NotificationType[0]);
        // From here on the service sees bob as the current user, while s1 is still registered to
        // alice.
        when(users.getCurrentUser()).thenReturn(user("bob"));

        // Bob's attempt must throw MismatchException and leave the registry mapping s1 to alice.
        assertThatThrownBy(() -> service.createEmitter("s1", new NotificationType[0])).isInstanceOf(MismatchException.class);
        assertThat(registry.findKeyBySession("s1")).get().extracting(SubscriptionKey::getSubjectId).isEqualTo("alice");
        // Only alice's two calls may reach the event bus, so the rejected call must fail before an
        // emitter is created.
        verify(eventBus, times(2)).createSseEmitter(eq("s1"), any(String[].class));
    }

    @Test
    void aSessionSubscribedTwiceIsGoneAfterOneUnsubscribe() {
        ApplicationEventPublisher events = mock(ApplicationEventPublisher.class);
        InMemoryNotificationRegistry registry = new InMemoryNotificationRegistry(events);

        registry.subscribe("alice", "space", "s1");
        registry.subscribe("alice", "space", "s1");
        // One unsubscribe after two identical subscribes must remove s1 entirely, so the second
        // subscribe did not add a duplicate entry.
        registry.unsubscribe("alice", "space", "s1");

        assertThat(registry.getSessionIds("alice", "space")).isEmpty();
        // verify without a count means exactly once, so the duplicate subscribe must not produce a
        // second removal event.
        verify(events).publishEvent(any(SubscriptionRemovedEvent.class));
    }

    @Test
    void aSessionSubscribedAgainInAnotherSpaceLeavesTheFirstSpace() {
        ApplicationEventPublisher events = mock(ApplicationEventPublisher.class);
        InMemoryNotificationRegistry registry = new InMemoryNotificationRegistry(events);

        registry.subscribe("alice", "a", "s1");
        // The same session s1 is subscribed again by the same user, this time in space b.
        registry.subscribe("alice", "b", "s1");
        // After s1 is removed, no space name may remain, so space a must already have been emptied
        // when s1 moved to b.
        registry.removeSubscriptions(List.of("s1"));

        assertThat(registry.getSpaceNames()).isEmpty();
        // Two SubscriptionRemovedEvents are expected across the second subscribe and the removal
        // together.
        verify(events, times(2)).publishEvent(any(SubscriptionRemovedEvent.class));
    }

    private static CurrentUser user(String name) {
        // The name becomes the user the service sees, and the fifth argument is the same "space"
        // string as the token's active space name.
        return new CurrentUser(name, null, null, null, "space", false, true, null, null, null, null);
    }
}
