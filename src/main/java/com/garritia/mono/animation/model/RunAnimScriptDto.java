/*
 * Carries a request to run a script against an animation, identified by id and name, with
 * parameters as one string, language and send id. The static methods all return
 * BaseInfluxRepository.decodeString of their argument.
 */
package com.garritia.mono.animation.model;

import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import lombok.Getter;
import lombok.Setter;

/**
 * Request to run a script in the context of an animation; the result goes back as a notification.
 */
@Getter
@Setter
public class RunAnimScriptDto {
    private String animationId;
    private String animName;
    private String parameters;
    private String lang;
    private String sendId;
    /**
     * The script travels as a ScriptDto, not as the persisted RepeatableScript.
     */
    private ScriptDto script;

    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_wFa(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleValue(Object input) { return BaseInfluxRepository.decodeString(input); }
}
