/*
 * Mutable holder that links a project to an animation and to a second, joined animation, with a
 * getter and setter for each. The constructor takes project, animation, then animationJoin, and
 * the two Animation parameters share a type, so swapped arguments still compile.
 */
package com.garritia.mono.animation.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.project.model.Project;

public class AnimationJoin {

    private Animation animationJoin;

    private Animation animation;

    private Project project;

    public Animation getAnimationJoin() {
        return animationJoin;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public Project getProject() {
        return project;
    }

    public AnimationJoin(Project project, Animation animation, Animation animationJoin) {
        this.project = project;
        this.animation = animation;
        this.animationJoin = animationJoin;
    }

    public Animation getAnimation() {
        return animation;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setAnimationJoin(Animation animationJoin) {
        this.animationJoin = animationJoin;
    }

    /**
     * Passes the input straight to BaseInfluxRepository.decodeString and returns its result.
     */
    public static String m_sea(Object input) { return BaseInfluxRepository.decodeString(input); }
}
