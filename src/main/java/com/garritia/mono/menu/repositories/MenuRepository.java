/*
 * Queries Menu rows; the three @Query methods keep only non-global menus, while findOneByName,
 * derived from its name, matches a menu of any scope.
 */
package com.garritia.mono.menu.repositories;

import com.garritia.mono.menu.model.Menu;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.Optional;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface MenuRepository extends BaseJpaRepository<Menu> {

    Optional<Menu> findOneByName(String name);

    @Query("SELECT m FROM Menu m WHERE m.isGlobal = false")
    Collection<Menu> findSpaceMenus();

    /**
     * Fetch-joins roles in the same query so they come back loaded with the menu; a menu with no
     * roles is still found.
     */
    @Query("SELECT m FROM Menu m LEFT JOIN FETCH m.roles WHERE m.name = :name AND m.isGlobal = false")
    Optional<Menu> findSpaceMenuByNameWithRoles(@Param("name") String name);

    @Query("SELECT m FROM Menu m WHERE m.id = :menuId AND m.isGlobal = false")
    Optional<Menu> findSpaceMenu(@Param("menuId") String menuId);
}
