package com.garritia.mono.language.service;

import com.garritia.mono.language.model.Language;
import com.garritia.mono.language.model.LanguageFilter;
import com.garritia.mono.language.repositories.LanguageRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.service.SpaceDeletionHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service Implementation for managing {@link Language}.
 */
@Service
@Transactional(readOnly = true)
public class LanguageService implements SpaceDeletionHandler {

	private final ModelUpdater updater;

	private final LanguageRepository repository;

	public LanguageService(LanguageRepository repository, ModelUpdater updater) {
		this.repository = repository;
		this.updater = updater;
	}

    /**
    * Gets in all {@link Language}.
    *
    * @return the collection of {@link Language}.
    */
    public Collection<Language> getAllLanguages() {
        return repository.findAll();
    }

	/**
	 * Finds a page of {@link Language} matching the given filter
	 * @param languageFilter   language filter
	 * @param pageable page object of {@link Language}
	 * @return a {@link Page} of {@link Language}
	 */
    public Page<Language> findLanguagesByFilter(LanguageFilter languageFilter,Pageable pageable) {
		return repository.findLanguagesByFilter(languageFilter,pageable);
	}

	public Page<Language> findLanguagesByKey(String key, Pageable pageable) {
		return repository.findLanguagesByKeyIgnoreCase(key, pageable);
	}


    public Collection<Language> findAllByKey(String key) {
		return repository.findAllByKey(key);
	}


	/**
     * Save a new {@link Language}.
     *
     * @param language the entity to save.
     * @return the persisted entity.
     */
    private Language saveLanguage(Language language) {
        return repository.save(language);
    }


    private void copyUpdates(Language source, Language target) {
        updater.copyForUpdate(source, target, new String[0]);
    }

    @Override
    public int getOrder() {
        return 700;
    }

    public Collection<Language> findAllByLang(String lang) {
		return repository.findAllByLang(lang);
	}

    public Collection<Language> findByLangAndKeys(String lang, String[] keys) {
		return repository.findByLangAndKeyIn(lang, keys);
	}

    public Collection<String> findDistinctLangs() {
		return repository.findDistinctLangs();
	}
    /**
     * Persist the given language.
     *
     * @param language the language to create
     * @return the persisted language
     */

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_LANGUAGE')")
    public Language createLanguage(Language language) {
        return saveLanguage(language);
    }

    /**
     * Deletes all languages with the given IDs.
     *
     * @param ids the list of ID to delete
     */
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_LANGUAGE')")
    public void deleteAllByIds(List<String> ids) {
        repository.deleteAllById(ids);
    }


    /**
     * {@inheritDoc}
     */
    @Transactional
    @Override
    @PreAuthorize("hasAuthority('DELETE_LANGUAGE')")
    public void cleanUp() {
        repository.deleteAll();
    }
    /**
     * Updates the given language.
     *
     * @param languageId ID of the {@link Language} to update
     * @param language the {@link Language} object to update
     */
    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_LANGUAGE')")
    public void updateLanguage(String languageId, Language language) {
        copyUpdates(language,requireLanguage(languageId));
    }

    /**
     * Finds a text of the given key (the first stored language having it), or null; the caller falls back to
     * the default message.
     * @param key the key of the text
     * @param defaultMessage the text the caller uses when none is stored
     * @return a {@link Language} of that key or null
     */
    public Language findLanguage(String key, String defaultMessage) {
        return repository.findAllByKey(key).stream().findFirst().orElse(null);
    }

    public Language findByLangAndKey(String lang, String key) {
		return repository.findOneByLangAndKey(lang, key);
	}
    /**
     * Get the {@link Language} with the given id.
     *
     * @param id the id of the {@link Language}
     * @return the {@link Language} with the given id, or null
     */
    public Language getLanguage(String id) {
        return repository.findById(id).orElse(null);
    }

    /**
     * Get the {@link Language} with the given id, but throws {@link NotFoundException} if not found
     *
     * @param id the id of the {@link Language}
     * @return the {@link Language} with the given id
     * @throws NotFoundException if language not found
     */
    public Language requireLanguage(String id) {
        return Optional.ofNullable(getLanguage(id)).orElseThrow(
            () -> new NotFoundException("Language not found with id of " + id)
        );
    }

	@Transactional
	@PreAuthorize("hasAuthority('CREATE_LANGUAGE') and hasAuthority('UPDATE_LANGUAGE')")
	public void upsert(Language language) {
		Language current = language.getId() != null ? getLanguage(language.getId())
				: findByLangAndKey(language.getLang(), language.getKey());
		if (current != null) {
			copyUpdates(language, current);
		} else {
			saveLanguage(language);
		}
	}

	@Transactional
	@PreAuthorize("hasAuthority('CREATE_LANGUAGE') and hasAuthority('UPDATE_LANGUAGE')")
	public Collection<Language> upsertAll(Collection<Language> languages) {
		var ids = languages.stream().map(Language::getId).filter(Objects::nonNull).collect(Collectors.toSet());

		Set<Language> currentLanguages = new HashSet<>(repository.findAllById(ids));

		languages.stream().collect(Collectors.groupingBy(
				Language::getLang,
				Collectors.mapping(Language::getKey, Collectors.toSet()))
		).entrySet().stream().flatMap(langKeys ->
				findByLangAndKeys(langKeys.getKey(), langKeys.getValue().toArray(String[]::new)).stream()
		).forEach(currentLanguages::add);

		Map<String, Language> currentById = currentLanguages.stream()
				.collect(Collectors.toMap(Language::getId, Function.identity()));

		Map<Pair<String, String>, Language> currentByLangAndKey = currentLanguages.stream()
				.collect(Collectors.toMap(i -> ImmutablePair.of(i.getLang(), i.getKey()), Function.identity()));

		List<Language> upsertStatements = new ArrayList<>();

		for (Language language : languages) {
			var current = language.getId() != null ? currentById.get(language.getId())
					: currentByLangAndKey.get(ImmutablePair.of(language.getLang(), language.getKey()));

			if (current != null) {
				copyUpdates(language, current);
				upsertStatements.add(current);
			} else {
				upsertStatements.add(language);
			}
		}

		return repository.bulkSave(upsertStatements);
	}

	@Transactional
	@PreAuthorize("hasAuthority('DELETE_LANGUAGE')")
	public void deleteLanguage(String id) {
		repository.deleteById(id);
	}

	public Page<Language> findAllPaged(Pageable pageable) {
		return repository.findAll(pageable);
	}

}
