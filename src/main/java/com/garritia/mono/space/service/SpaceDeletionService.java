package com.garritia.mono.space.service;

import com.garritia.mono.auth.security.cookies.SecurityConstants;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.space.lifecycle.SpaceLifecycleHook;
import com.garritia.mono.space.model.Space;
import com.garritia.mono.space.repositories.SpaceRepository;

import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Provides the service to delete a {@link Space} entity with the appropriate cleanup
 * operations beforehand.
 */
@Service
public class SpaceDeletionService {

    private final List<SpaceDeletionHandler> deletionHandlers;
    private final List<SpaceLifecycleHook> lifecycleHooks;
    private final SpaceRepository spaceRepository;

    private final RunAsSecurityExecutor operationRunner;

    /**
     * Constructs the service and accepts the list of available deletion handlers to be
     * run before the actual deletion and sorts them with the order defined by the
     * handler.
     * 
     * @param operationRunner Runs the deletion within the space being deleted
     * @param handlerList List of injected deletion handlers
     * @param lifecycleHooks The services that clean up their data of a deleted space as lifecycle hooks
     * @param spaceRepository Entity repository of {@link Space} entities
     */
    public SpaceDeletionService(RunAsSecurityExecutor operationRunner,
            List<SpaceDeletionHandler> handlerList, List<SpaceLifecycleHook> lifecycleHooks,
            SpaceRepository spaceRepository) {
        this.operationRunner = operationRunner;
        this.deletionHandlers = handlerList;

        this.deletionHandlers.sort(Comparator.comparingInt(SpaceDeletionHandler::getOrder));
        this.lifecycleHooks = lifecycleHooks;
        this.lifecycleHooks.sort(Comparator.comparingInt(SpaceLifecycleHook::getOrder));

        this.spaceRepository = spaceRepository;
    }

    @Transactional
    public void deleteSpace(Space space) {
        operationRunner.runInSpace(() -> {
            deletionHandlers.forEach(SpaceDeletionHandler::cleanUp);
            lifecycleHooks.forEach(SpaceLifecycleHook::onSpaceDelete);
            spaceRepository.delete(space);
            spaceRepository.flush();
        }, space);
    }

    /**
     * Decodes a string whose characters are xored alternately with two keys,
     * starting from the last character.
     * 
     * @param encoded Encoded string
     * @return Decoded string
     */
    public static String decodeString(Object encoded) {
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int index = length - 1;

        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ 16);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ 53);
            index--;
        }

        return new String(chars);
    }

    public static String decode(Object input) { return SecurityConstants.decode(input); }

    public static String unmask(Object input) { return SecurityConstants.decode(input); }
}
