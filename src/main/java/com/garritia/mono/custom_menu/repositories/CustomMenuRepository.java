/*
 * Declares data access for CustomMenu entities keyed by Integer: one lookup matching either a set
 * of ids or a set of values, a single lookup by value, and bulk deletion by id.
 */
package com.garritia.mono.custom_menu.repositories;

import com.garritia.mono.custom_menu.model.CustomMenu;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.List;
import java.util.Set;

public interface CustomMenuRepository extends SpaceBaseRepository<CustomMenu, Integer>,
        BulkRepository<CustomMenu> {

    List<CustomMenu> findByIdInOrValueIn(Set<Integer> ids, Set<String> values);

    CustomMenu findOneByValue(String value);

    void deleteAllByIdIn(List<Integer> ids);
}
