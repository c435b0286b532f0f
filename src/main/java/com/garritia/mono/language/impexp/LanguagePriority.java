package com.garritia.mono.language.impexp;

import lombok.AllArgsConstructor;

@AllArgsConstructor
class LanguagePriority {

    /**
     * Text searched for in a lowercased language name
     */
    final String prefix;

    /**
     * Language priority
     */
    final Integer priority;

}
