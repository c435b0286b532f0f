/*
 * Saves imported animation elements one at a time. Each element passed to process goes straight to
 * the animation element service, and whatever that service returns goes back to the caller.
 */
package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationElementService;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AnimationElementProcessor implements
        ItemSaver<AnimationElement> {

    @Autowired
    private AnimationElementService elementService;

    @Override
    public AnimationElement process(AnimationElement element) {
        return elementService.saveAnimationElement(element);
    }
}
