/*
 * Reads and changes info entries through InfoRepository, keeping the pair of category and name
 * unique among them. Reads run in the read-only transaction set on the class, and the write
 * methods override it with ordinary transactions. Lookups that find nothing throw
 * NotFoundException instead of returning null.
 */
package com.garritia.mono.info.d;

import com.garritia.mono.info.model.Info;
import com.garritia.mono.info.repositories.InfoRepository;
import com.garritia.mono.shared.exceptions.AlreadyExistsException;
import com.garritia.mono.shared.exceptions.NotFoundException;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * CRUD of the info entries; an entry is known by its id or by its category and name.
 */
@Service
@Transactional(readOnly = true)
public class InfoService {

    private final InfoRepository repository;

    public InfoService(InfoRepository repository) {
        this.repository = repository;
    }

    public Collection<Info> findAll() {
        return repository.findAll();
    }

    public Info findById(String id) {
        return repository.findById(id).orElseThrow(() -> new NotFoundException("Info " + id));
    }

    public Info findByCategoryAndName(String category, String name) {
        Info info = repository.findOneByCategoryAndName(category, name);
        if (info == null) {
            throw new NotFoundException("Info " + category + "/" + name);
        }
        return info;
    }

    @Transactional
    public Info create(Info info) {
        if (repository.findOneByCategoryAndName(info.getCategory(), info.getName()) != null) {
            throw new AlreadyExistsException("Info " + info.getCategory() + "/" + info.getName());
        }
        // Clearing the id makes save treat the entry as new, so it cannot overwrite an existing
        // entry whose id the caller sent.
        info.setId(null);
        return repository.save(info);
    }

    @Transactional
    public void update(String id, Info info) {
        // The missing-id check comes first, so an unknown id gives NotFoundException even when the
        // new key also clashes.
        Info existing = findById(id);
        Info sameKey = repository.findOneByCategoryAndName(info.getCategory(), info.getName());
        // The key may belong to the entry itself: saving X/Y back onto the entry that has X/Y
        // passes, while taking another entry's key throws.
        if (sameKey != null && !sameKey.getId().equals(id)) {
            throw new AlreadyExistsException("Info " + info.getCategory() + "/" + info.getName());
        }
        existing.setCategory(info.getCategory());
        existing.setName(info.getName());
        existing.setInfo(info.getInfo());
        repository.save(existing);
    }

    @Transactional
    public void delete(String id) {
        repository.delete(findById(id));
    }

    @Transactional
    public void deleteByIds(List<String> ids) {
        repository.deleteAllById(ids);
    }
}
