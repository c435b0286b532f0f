/*
 * Spring component that saves a single imported AnimationElement through
 * AnimationService.saveElement, the per-item counterpart of AnimationElementBatchSaver.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationElementSaver implements ModelSaver<AnimationElement> {
    @Autowired
    private AnimationService animationService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveModel(AnimationElement model) {
        animationService.saveElement(model);
    }
}
