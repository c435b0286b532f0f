/*
 * Spring component that saves one imported AnimationScript through AnimationService.saveScript,
 * the per-item counterpart of AnimationScriptBatchSaver.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationScriptSaver implements ModelSaver<AnimationScript> {
    @Autowired
    AnimationService animationService;

    /**
     * {@inheritDoc}
     */
    @Override public void saveModel(AnimationScript model) {
        animationService.saveScript(model);
    }
}
