package com.garritia.mono.animation.excel;

import com.garritia.mono.animation.services.AnimationService;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Implements {@link ItemSaver} functional interface to save animations one by one.
 */
@Component
public class AnimationProcessor implements ItemSaver<Animation> {

    @Autowired
    AnimationService animationService;

    /**
     * Saves animation with the help of {@link AnimationService#saveAnimation(Animation)}
     * @param animation Animation object to be saved.
     * @return the saved Animation object.
     */
    @Override
    public Animation process(Animation animation) {
        return animationService.saveAnimation(animation);
    }
}
