/*
 * Stores keywords in a KeywordRepository and decides, for single and bulk writes, whether an
 * incoming keyword updates a stored one or is inserted. A keyword with an id is matched only by
 * id, and one without an id only by its type and key. Matched records get the incoming values
 * copied onto them through ModelUpdater. Reads run in the class-level read-only transaction, and
 * each writing method opts into a read-write one. As a SpaceDeletionHandler, cleanUp empties the
 * whole keyword store.
 */
package com.garritia.mono.keywords.service;

import com.garritia.mono.keywords.enums.KeywordType;
import com.garritia.mono.keywords.model.Keyword;
import com.garritia.mono.keywords.repositories.KeywordRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.space.service.SpaceDeletionHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/** Service for keyword operations. */
@Service
@Transactional(readOnly = true)
public class KeywordService implements SpaceDeletionHandler {
    private final KeywordRepository keywordRepository;
    private final ModelUpdater modelUpdater;

    public KeywordService(KeywordRepository keywordRepository, ModelUpdater modelUpdater) {
        this.keywordRepository = keywordRepository;
        this.modelUpdater = modelUpdater;
    }

    /** Retrieve keyword by id. */
    public Keyword findById(String keywordId) {
        // Returns null, not an empty Optional, when no keyword has this id; upsertKeyword and
        // requireKeyword both test for that null.
        return keywordRepository.findById(keywordId).orElse(null);
    }

    /** Find keyword with type and key values. */
    public Keyword findByTypeAndKey(KeywordType type, String key) {
        return keywordRepository.findOneByTypeAndKey(type, key);
    }

    /** Create keyword. */
    @Transactional
    public Keyword createKeyword(Keyword keyword) {
        return saveKeyword(keyword);
    }

    /** Delete keywords using ids array. */
    @Transactional
    public void deleteKeywordsByIds(List<String> ids) {
        keywordRepository.deleteAllById(ids);
    }

    /**
     * Update the keyword matched by id, or by type and key when it has no id.
     * Insert it when no match is found.
     */
    @Transactional
    public void upsertKeyword(Keyword keyword) {
        Keyword existingKeyword;
        // An id, when present, decides the lookup alone: an id with no stored match inserts the
        // keyword under that id, and type and key are not tried as a fallback.
        if (keyword.getId() != null) {
            existingKeyword = findById(keyword.getId());
        } else {
            existingKeyword = findByTypeAndKey(keyword.getType(), keyword.getKey());
        }

        if (existingKeyword != null) {
            // The matched record is changed in place through ModelUpdater and is not passed to
            // save here.
            copyForUpdate(keyword, existingKeyword);
        } else {
            saveKeyword(keyword);
        }
    }

    /** Retrieve all keywords by type. */
    public Collection<Keyword> findByType(KeywordType keywordType) {
        return keywordRepository.findByType(keywordType);
    }

    private Keyword saveKeyword(Keyword keyword) {
        return keywordRepository.save(keyword);
    }

    /** Bulk save keywords from import file. */
    @Transactional
    public Collection<Keyword> bulkUpsertKeywords(Collection<Keyword> keywords) {
        // Keywords without an id are dropped, so only ids actually supplied are loaded.
        Set<String> keywordIds = keywords.stream().map(BaseModel::getId).filter(Objects::nonNull)
                .collect(Collectors.toSet());
        Set<Keyword> keywordSet = new HashSet<>(keywordRepository.findAllById(keywordIds));

        // Groups incoming keywords by type, including those that carry an id, and runs one
        // findByTypeAndKeyIn query per type. For example, three incoming keywords of type X with
        // keys a, b and c give a single query for X with {a, b, c}. Collectors.groupingBy throws
        // NullPointerException for a null type, so every incoming keyword needs a type.
        keywords.stream()
                .collect(Collectors.groupingBy(Keyword::getType,
                        Collectors.mapping(Keyword::getKey, Collectors.toSet())))
                .entrySet().stream().flatMap(x -> findByTypeAndKeyIn(x.getKey(), x.getValue().toArray(String[]::new)).stream())
                .forEach(keywordSet::add);

        // Both indexes come from the same loaded set; Collectors.toMap throws
        // IllegalStateException if two loaded keywords share an id, or share a type value and key.
        Map<String, Keyword> byId = keywordSet.stream()
                .collect(Collectors.toMap(BaseModel::getId, Function.identity()));
        Map<Pair<String, String>, Keyword> byTypeKey = keywordSet.stream()
                .collect(Collectors.toMap(
                        k -> ImmutablePair.of(k.getType().getValue(), k.getKey()),
                        Function.identity()));

        List<Keyword> list = new ArrayList<>();
        // Walks the input in order, so the batch keeps it, and applies the id-first rule of
        // upsertKeyword against the preloaded maps instead of one query per keyword.
        for (Keyword keyword : keywords) {
            Keyword existingKeyword;
            if (keyword.getId() != null) {
                existingKeyword = byId.get(keyword.getId());
            } else {
                existingKeyword = byTypeKey.get(ImmutablePair.of(keyword.getType().getValue(), keyword.getKey()));
            }

            // A match puts the stored instance, now carrying the copied values, into the batch; no
            // match puts the incoming keyword in as a new record.
            if (existingKeyword != null) {
                copyForUpdate(keyword, existingKeyword);
                list.add(existingKeyword);
            } else {
                list.add(keyword);
            }
        }

        // All inserts and updates go out in one bulkSave call, whose result is returned.
        return keywordRepository.bulkSave(list);
    }

    /** Retrieve keyword with key value. */
    public Keyword findByKey(String key) {
        return keywordRepository.findOneByKey(key);
    }

    /** Delete keyword. */
    @Transactional
    public void deleteKeyword(String keywordId) {
        keywordRepository.deleteById(keywordId);
    }

    /** {@inheritDoc} */
    @Override
    @Transactional
    public void cleanUp() {
        // Removes every keyword in the repository, with no filter.
        keywordRepository.deleteAll();
    }

    /** Retrieve all keywords. */
    public Collection<Keyword> findAll() {
        return keywordRepository.findAll();
    }

    /** Copy properties of keyword onto the existing keyword. */
    private void copyForUpdate(Keyword keyword, Keyword existingKeyword) {
        // Shared by upsertKeyword, bulkUpsertKeywords and updateKeyword, so all three apply the
        // same copy rules.
        modelUpdater.copyForUpdate(keyword, existingKeyword, new String[0]);
    }

    /** Retrieve keywords of the given type whose key is among the given keys. */
    public Collection<Keyword> findByTypeAndKeyIn(KeywordType type, String[] keys) {
        return keywordRepository.findByTypeAndKeyIn(type, keys);
    }

    /** Update keyword with given id. */
    @Transactional
    public void updateKeyword(String keywordId, Keyword keyword) {
        // Unlike upsertKeyword, a missing id is an error: requireKeyword throws NotFoundException
        // and nothing is inserted.
        Keyword existingKeyword = requireKeyword(keywordId);
        copyForUpdate(keyword, existingKeyword);
    }

    /** {@inheritDoc} */
    @Override
    public int getOrder() {
        return 700;
    }

    /** Check if keyword exists and get it. Otherwise throw exception. */
    public Keyword requireKeyword(String keywordId) throws NotFoundException {
        Keyword keyword = findById(keywordId);
        if (keyword != null) {
            return keyword;
        } else {
            throw new NotFoundException("Keyword not found with id of " + keywordId);
        }
    }
}
