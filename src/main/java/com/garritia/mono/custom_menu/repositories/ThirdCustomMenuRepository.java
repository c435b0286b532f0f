/*
 * Declares data access for ThirdCustomMenu entities keyed by Integer. The @Query methods reach the
 * parent menu through the joined secondCustomMenu, so they match a third-level item only when its
 * second-level parent belongs to the given menu. The other methods are filtered by
 * secondCustomMenuId alone.
 */
package com.garritia.mono.custom_menu.repositories;

import com.garritia.mono.custom_menu.model.ThirdCustomMenu;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;

public interface ThirdCustomMenuRepository extends SpaceBaseRepository<ThirdCustomMenu, Integer>,
        BulkRepository<ThirdCustomMenu> {

    /**
     * Positional parameters follow argument order: ?1 is customMenuId and ?2 is
     * secondCustomMenuId. Calling with (5, 7) returns the third-level items under second-level
     * item 7 only if item 7 has customMenuId 5; otherwise it returns nothing.
     */
    @Query("select tm from ThirdCustomMenu tm join tm.secondCustomMenu sm " +
            "where sm.id = ?2 and sm.customMenuId = ?1")
    Collection<ThirdCustomMenu> findByCustomMenuIdAndSecondCustomMenuId(Integer customMenuId, Integer secondCustomMenuId);

    Collection<ThirdCustomMenu> findBySecondCustomMenuIdAndValueIn(Integer secondCustomMenuId, Set<String> values);

    void deleteAllByIdIn(List<Integer> ids);

    /**
     * Adds ?3, the third-level id, to the same menu and parent check, so an id that exists under
     * another parent yields no result.
     */
    @Query("select tm from ThirdCustomMenu tm join tm.secondCustomMenu sm "
            + "where sm.id = ?2 and sm.customMenuId = ?1 and tm.id = ?3")
    ThirdCustomMenu findOneByCustomMenuIdAndSecondCustomMenuIdAndId(
            Integer customMenuId, Integer secondCustomMenuId, Integer thirdCustomMenuId);

    ThirdCustomMenu findOneBySecondCustomMenuIdAndValue(Integer secondCustomMenuId, String value);

    /**
     * Same join and checks as above, with the third-level item matched by value through ?3 instead
     * of by id.
     */
    @Query("select tm from ThirdCustomMenu tm join tm.secondCustomMenu sm "
            + "where sm.id = ?2 and sm.customMenuId = ?1 and tm.value = ?3")
    ThirdCustomMenu findOneByCustomMenuIdAndSecondCustomMenuIdAndValue(Integer customMenuId, Integer secondCustomMenuId, String value);
}
