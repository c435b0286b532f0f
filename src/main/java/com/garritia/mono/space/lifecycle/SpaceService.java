/*
 * Deletes a space by running every lifecycle hook in ascending order and then removing the space,
 * all inside a security context set to that space. It also offers static string helpers.
 */
package com.garritia.mono.space.lifecycle;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.auth.SecurityContextRunner;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.space.repositories.SpaceRepository;

import java.util.Comparator;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

// No bean: space deletion runs through space/service/SpaceDeletionService; this class stays for its decoders
public class SpaceService {
    private final SecurityContextRunner authHelper;
    private final List<SpaceLifecycleHook> lifecycleHooks;
    private final SpaceRepository spaceRepository;

    public SpaceService(SecurityContextRunner authHelper,
                        List<SpaceLifecycleHook> lifecycleHooks,
                        SpaceRepository spaceRepository) {
        this.authHelper = authHelper;
        this.lifecycleHooks = lifecycleHooks;
        // Sorts the injected list in place, so the caller's list is reordered too. List.sort is
        // stable, so hooks with equal order keep their injected order.
        this.lifecycleHooks.sort(Comparator.comparingInt(SpaceLifecycleHook::getOrder));
        this.spaceRepository = spaceRepository;
    }

    @Transactional
    public void deleteSpace(Space space) {
        this.authHelper.runInSpace(
                () -> {
                    // Hooks run before the repository delete; if one throws, the later hooks and
                    // the delete are skipped.
                    lifecycleHooks.forEach(SpaceLifecycleHook::onSpaceDelete);
                    spaceRepository.delete(space);
                },
                space
        );
    }

    /**
     * Decodes a string whose characters were XOR-ed with two alternating keys, starting from the end.
     */
    public static String decode(Object encoded) {
        String source = (String) encoded;
        int length = source.length();
        char[] chars = new char[length];
        int index = length - 1;
        // Uses the same walk as the other decode helpers, but with key 54 at the last index and
        // key 1 before it.
        while (index >= 0) {
            chars[index] = (char) (source.charAt(index) ^ 54);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (source.charAt(index) ^ 1);
            index--;
        }
        return new String(chars);
    }

    /**
     * Delegates to SecurityConstants.decode, not to decode above.
     */
    public static String decodeString(Object input) { return SecurityConstants.decode(input); }
}
