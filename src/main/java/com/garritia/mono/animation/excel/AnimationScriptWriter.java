/*
 * Saves a whole batch of imported animation scripts in one call. The full list goes to the
 * animation script service's batch save rather than being looped over here.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationScriptService;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationScriptWriter implements
        BatchSaver<AnimationScript> {

    @Autowired
    private AnimationScriptService scriptService;

    @Override
    public void saveAll(List<AnimationScript> toSave) {
        scriptService.saveAnimationScripts(toSave);
    }
}
