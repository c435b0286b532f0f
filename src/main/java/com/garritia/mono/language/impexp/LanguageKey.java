/*
 * Holds a language code and a key as a value pair; equality and hash both use the two fields,
 * null-safe through Objects, so equal pairs act as one map or set key.
 */
package com.garritia.mono.language.impexp;

import java.util.Objects;

class LanguageKey {
    final String lang;
    final String key;

    LanguageKey(String lang, String key) {
        this.lang = lang;
        this.key = key;
    }

    @Override
    public int hashCode() {
        return Objects.hash(lang, key);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof LanguageKey other) {
            return Objects.equals(lang, other.lang) && Objects.equals(key, other.key);
        }

        return false;
    }
}
