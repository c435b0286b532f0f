/*
 * Create, read, update and delete for engineering units over UnitRepository. The class-level
 * read-only transaction covers the getters, and each writing method opens its own read-write
 * transaction. Updates change the managed entity in place rather than calling save. saveUnits
 * merges a batch, such as a spreadsheet import, by matching on id or unit text.
 */
package com.garritia.mono.unit.services;

import com.garritia.mono.shared.exceptions.AlreadyExistsException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.unit.model.Unit;
import com.garritia.mono.unit.repositories.UnitRepository;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Engineering units that variables and reports pick from.
 */
@Service
@Transactional(readOnly = true)
public class UnitService {
    private final UnitRepository unitRepository;

    public UnitService(UnitRepository unitRepository) {
        this.unitRepository = unitRepository;
    }

    public Collection<Unit> getUnits() {
        return unitRepository.findAll();
    }

    public Unit getUnit(String id) {
        // Throws NotFoundException when the id is absent.
        return unitRepository.findById(id)
                .orElseThrow(() -> new NotFoundException("Unit not found with id of " + id));
    }

    @Transactional
    public Unit createUnit(Unit unit) {
        // Rejects a duplicate unit text with AlreadyExistsException; findOneByUnit returns null
        // when there is no match.
        if (unitRepository.findOneByUnit(unit.getUnit()) != null) {
            throw new AlreadyExistsException("Unit already exists: " + unit.getUnit());
        }
        // Clearing the id means save always inserts a new row instead of writing over one with a
        // client-supplied id.
        unit.setId(null);
        return unitRepository.save(unit);
    }

    @Transactional
    public void updateUnit(String id, Unit unit) {
        // No save call is needed: the loaded unit is managed in this transaction, so the new text
        // is flushed at commit. No duplicate-text check is made here.
        Unit saved = getUnit(id);
        saved.setUnit(unit.getUnit());
    }

    @Transactional
    public void deleteUnit(String id) {
        unitRepository.delete(getUnit(id));
    }

    @Transactional
    public void deleteUnits(List<String> ids) {
        // Ids with no unit are skipped rather than reported.
        unitRepository.deleteAll(unitRepository.findAllById(ids));
    }

    /**
     * Saves the given units: one with a known id or unit text updates that unit, the others are added.
     */
    @Transactional
    public void saveUnits(List<Unit> units) {
        // One query fetches every candidate match: units whose id is among the non-null given ids,
        // or whose text is among the given texts.
        List<Unit> existing = unitRepository.findByIdInOrUnitIn(
                units.stream().map(Unit::getId).filter(java.util.Objects::nonNull).toList(),
                units.stream().map(Unit::getUnit).toList());
        for (Unit unit : units) {
            Unit match = existing.stream()
                    .filter(e -> e.getId().equals(unit.getId()) || e.getUnit().equals(unit.getUnit()))
                    .findFirst().orElse(null);
            if (match != null) {
                // The matched unit is managed, so the changed text is written at commit without a
                // save call.
                match.setUnit(unit.getUnit());
            } else {
                // Units inserted here are not added to existing, so two new rows with the same
                // text are both saved.
                unitRepository.save(unit);
            }
        }
    }
}
