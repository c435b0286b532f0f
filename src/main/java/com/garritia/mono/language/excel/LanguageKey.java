/*
 * Composite map key that pairs a language code with a translation key; equals and hashCode both
 * use both fields, and either field may be null.
 */
package com.garritia.mono.language.excel;

import java.util.Objects;

class LanguageKey {
    final String lang;
    final String key;

    LanguageKey(String lang, String key) {
        this.lang = lang;
        this.key = key;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LanguageKey that)) return false;
        return Objects.equals(lang, that.lang) &&
               Objects.equals(key, that.key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lang, key);
    }
}
