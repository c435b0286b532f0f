/*
 * Derived Spring Data lookups for Unit, by label and by sets of ids or labels.
 */
package com.garritia.mono.unit.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.unit.model.Unit;

import java.util.Collection;
import java.util.List;

@EnableSpaceFilter
public interface UnitRepository extends BaseJpaRepository<Unit> {
    Unit findOneByUnit(String unit);

    /**
     * A row whose id is in ids or whose unit is in units matches, and it is returned once.
     */
    List<Unit> findByIdInOrUnitIn(Collection<String> ids, Collection<String> units);
}
