/*
 * Looks up a translated string through LanguageService on behalf of scripts.
 */
package com.garritia.mono.script.api;

import com.garritia.mono.language.service.LanguageService;
import com.garritia.mono.language.model.Language;

public class LanguageApiImpl implements LanguageApi {

    private final LanguageService languageService;

    /**
     * Constructor for LanguageApiImpl
     * @param languageService to be auto-injected by IoC
     */
    public LanguageApiImpl(LanguageService languageService) {
        this.languageService = languageService;
    }

    /**
     * @see LanguageApi#loc(String, String)
     */
    @Override
    public String loc(String message, String defaultMessage) {
        Language language = languageService.findLanguage(message, defaultMessage);
        // When findLanguage returns null, defaultMessage is returned unchanged. A found Language
        // yields its own value, even if that value is null.
        if (language != null) {
            return language.getValue();
        }
        return defaultMessage;
    }
}
