/*
 * Declares the Spring Data JPA queries over Role, partly derived from method names and partly
 * written in JPQL. The queries with isGlobal = false leave global roles out, and the ones without
 * it include them. The left join fetch variants load a role's menus or permissions in the same
 * select as the role. The annotation on the interface and the ones on single methods decide, per
 * call, which queries keep the space filter.
 */
package com.garritia.mono.user.repositories;

import com.garritia.mono.shared.aspects.DisableSpaceFilter;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.user.model.Role;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

/**
 * The repository for {@link Role} instances. Queries are scoped to the active space unless their name says
 * "InAllSpaces" or "BySpaceId"; "SpaceRole" queries leave out global roles.
 */
@EnableSpaceFilter
public interface RoleRepository extends BaseJpaRepository<Role> {

    /**
     * The space filter from the interface annotation still applies on top of the isGlobal test.
     */
    @Query("select r from Role r where r.isGlobal = false")
    List<Role> findAllSpaceRoles();

    @Query("select r from Role r where r.name = :name and r.isGlobal = false")
    Optional<Role> findSpaceRoleByName(@Param("name") String name);

    @Query("select r from Role r where r.id in :ids and r.isGlobal = false")
    List<Role> findAllSpaceRolesByIds(@Param("ids") Set<String> ids);

    @Query("select r from Role r where r.id = :id and r.isGlobal = false")
    Optional<Role> findSpaceRole(@Param("id") String id);

    /**
     * A role matches when its id is in ids or its name is in names. The parentheses make the
     * isGlobal test apply to both branches, because AND binds tighter than OR. Without them, a
     * global role matched by id would be returned.
     */
    @Query("select r from Role r where (r.id in :ids or r.name in :names) and r.isGlobal = false")
    List<Role> findSpaceRoleByIdInOrNameIn(@Param("ids") Set<String> ids, @Param("names") Set<String> names);

    /**
     * This derived query has no isGlobal test, unlike findSpaceRoleByName, so a global role with
     * that name is found too. If more than one role matches, Spring Data throws instead of picking
     * one.
     */
    Optional<Role> findOneByName(String name);

    List<Role> findByIdInOrNameIn(Collection<String> ids, Collection<String> names);

    @DisableSpaceFilter
    List<Role> findBySpaceId(String spaceId);

    /**
     * The fetch join fills the menus collection in the same query. Because the join is a left
     * join, a role without menus is still returned.
     */
    @Query("select r from Role r left join fetch r.menus where r.id = :id")
    Optional<Role> findByIdWithMenus(@Param("id") String id);

    @Query("select r from Role r left join fetch r.permissions where r.id = :id")
    Optional<Role> findByIdWithPermissions(@Param("id") String id);

    /**
     * This is an inner join, so a user who holds no roles gives an empty list.
     */
    @DisableSpaceFilter
    @Query("select r from Role r join r.users u where u.id = :userId")
    List<Role> findByUsersIdInAllSpaces(@Param("userId") String userId);

    /**
     * Distinct is needed because the fetch join yields one row per permission. Without it, a role
     * with three permissions could appear three times in the list.
     */
    @DisableSpaceFilter
    @Query("select distinct r from Role r left join fetch r.permissions where r.id in :ids")
    List<Role> findByIdInWithPermissionsInAllSpaces(@Param("ids") List<String> ids);

    @DisableSpaceFilter
    @Query("select distinct r from Role r left join fetch r.menus where r.id in :ids")
    List<Role> findByIdInWithMenusInAllSpaces(@Param("ids") List<String> ids);
}
