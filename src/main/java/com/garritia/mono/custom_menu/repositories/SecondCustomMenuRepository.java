/*
 * Declares data access for SecondCustomMenu entities keyed by Integer. Most lookups take a parent
 * customMenuId, so a second-level item is found only together with the menu id it is stored under.
 * Deletion takes a plain list of ids with no menu scope.
 */
package com.garritia.mono.custom_menu.repositories;

import com.garritia.mono.custom_menu.model.SecondCustomMenu;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public interface SecondCustomMenuRepository extends SpaceBaseRepository<SecondCustomMenu, Integer>,
        BulkRepository<SecondCustomMenu> {

    SecondCustomMenu findOneByCustomMenuIdAndValue(Integer customMenuId, String value);

    /**
     * Values are passed as a set, so a repeated value adds no extra match. The single-value form
     * is findOneByCustomMenuIdAndValue.
     */
    Collection<SecondCustomMenu> findByCustomMenuIdAndValueIn(Integer customMenuId, Set<String> values);

    void deleteAllByIdIn(List<Integer> ids);

    SecondCustomMenu findOneByCustomMenuIdAndId(Integer customMenuId, Integer id);

    Collection<SecondCustomMenu> findByCustomMenuId(Integer customMenuId);
}
