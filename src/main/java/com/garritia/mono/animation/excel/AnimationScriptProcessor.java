/*
 * Saves imported animation scripts one at a time. Each script goes to the animation script
 * service, and that service's result, not the input object, is returned to the caller.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationScriptService;
import com.garritia.mono.animation.model.AnimationScript;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationScriptProcessor implements
        ItemSaver<AnimationScript> {

    @Autowired
    AnimationScriptService scriptService;

    @Override
    public AnimationScript process(AnimationScript script) {
        return scriptService.saveAnimationScript(script);
    }
}
