package com.garritia.mono.script.api;

public interface LanguageApi extends Api {
    /**
     *
     * To get the translation of a word
     * @param message key for word that will be translated
     * @param defaultMessage the word that will be returned when no translation is found
     * @return the translation of word
     */
    String loc(String message, String defaultMessage);
}
