/*
 * Spring component that saves a whole list of imported animation elements with one
 * AnimationService.saveElements call, serving as the batch saver for AnimationElement in the
 * row-import framework.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationElementBatchSaver implements BatchSaver<AnimationElement> {
    @Autowired
    private AnimationService animationService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<AnimationElement> animationElements) {
        // The list goes to the service unchanged, with no filtering or per-item preparation here.
        animationService.saveElements(animationElements);
    }
}
