/*
 * Spring component that saves a whole list of imported animation scripts with one
 * AnimationService.saveScripts call, serving as the batch saver for AnimationScript.
 */
package com.garritia.mono.animation.impexp;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationScriptBatchSaver implements BatchSaver<AnimationScript> {
    @Autowired
    private AnimationService animationService;

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveBatch(List<AnimationScript> scripts) {
        // The list goes to the service unchanged, with no filtering or per-item work here.
        animationService.saveScripts(scripts);
    }
}
