/*
 * Spring Data repository for language entries, marked with @EnableSpaceFilter. It provides a
 * filtered page query, key and language lookups, and the list of distinct language codes.
 */
package com.garritia.mono.language.repositories;

import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.model.LanguageFilter;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface LanguageRepository extends BaseJpaRepository<Language> {

    /**
     * Each SpEL parameter reads one field of the filter, and a null field makes its clause true,
     * so an all-null filter pages through every row. Matching is a case-insensitive substring: key
     * "save" matches "btn.Save.label". An empty string is not null, so its clause still applies
     * and excludes rows whose column is null.
     */
    @Query("SELECT l FROM Language l WHERE "
            + "(:#{#filter.lang} IS NULL OR LOWER(l.lang) LIKE LOWER(CONCAT('%', :#{#filter.lang}, '%'))) AND "
            + "(:#{#filter.key} IS NULL OR LOWER(l.key) LIKE LOWER(CONCAT('%', :#{#filter.key}, '%'))) AND "
            + "(:#{#filter.value} IS NULL OR LOWER(l.value) LIKE LOWER(CONCAT('%', :#{#filter.value}, '%')))")
    Page<Language> findLanguagesByFilter(@Param("filter") LanguageFilter filter, Pageable pageable);

    /**
     * Unlike the filter query, this matches the whole key, ignoring case, not a substring.
     */
    Page<Language> findLanguagesByKeyIgnoreCase(String key, Pageable pageable);

    List<Language> findAllByKey(String key);

    List<Language> findAllByLang(String lang);

    List<Language> findByLangAndKeyIn(String lang, String[] keys);

    /**
     * Each language code is returned once, however many keys it has.
     */
    @Query("SELECT DISTINCT l.lang FROM Language l")
    Collection<String> findDistinctLangs();

    /**
     * Returns null when the language has no entry for the key.
     */
    Language findOneByLangAndKey(String lang, String key);
}
