package com.garritia.mono.unit.repositories;

import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;
import com.garritia.mono.unit.model.Unit;

import java.util.List;
import java.util.Set;

public interface UnitRepository extends SpaceBaseRepository<Unit, Integer>, BulkRepository<Unit> {
    Unit findOneByUnit(String unit);

    void deleteAllByIdIn(List<Integer> unitIds);

    List<Unit> findByIdInOrUnitIn(Set<Integer> ids, Set<String> units);
}
