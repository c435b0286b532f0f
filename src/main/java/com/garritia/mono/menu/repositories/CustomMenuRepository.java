package com.garritia.mono.menu.repositories;

import com.garritia.mono.menu.model.CustomMenu;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface CustomMenuRepository extends BaseJpaRepository<CustomMenu> {

    /**
     * Fetch all root custom menus with their children eagerly loaded
     */
    @Query("SELECT DISTINCT m FROM CustomMenu m " +
           "LEFT JOIN FETCH m.children c " +
           "LEFT JOIN FETCH c.children gc " +
           "LEFT JOIN FETCH gc.children " +
           "WHERE m.parentId IS NULL ORDER BY m.menuOrder ASC")
    List<CustomMenu> findByParentIdIsNullOrderByMenuOrderAsc();

    /**
     * Fetch custom menu by name with children eagerly loaded
     */
    @Query("SELECT DISTINCT m FROM CustomMenu m " +
           "LEFT JOIN FETCH m.children c " +
           "LEFT JOIN FETCH c.children gc " +
           "LEFT JOIN FETCH gc.children " +
           "WHERE m.name = :name")
    Optional<CustomMenu> findOneByName(@Param("name") String name);

    /**
     * Fetch custom menu with children eagerly loaded
     */
    @Query("SELECT DISTINCT m FROM CustomMenu m " +
           "LEFT JOIN FETCH m.children c " +
           "LEFT JOIN FETCH c.children gc " +
           "LEFT JOIN FETCH gc.children " +
           "WHERE m.id = :id")
    Optional<CustomMenu> findByIdWithChildren(@Param("id") String id);

    /**
     * Fetch a second level custom menu by its parent id and id with children eagerly loaded
     */
    @Query("SELECT DISTINCT m FROM CustomMenu m " +
           "LEFT JOIN FETCH m.children c " +
           "LEFT JOIN FETCH c.children gc " +
           "LEFT JOIN FETCH gc.children " +
           "WHERE m.parent.id = :customMenuId AND m.id = :secondCustomMenuId")
    Optional<CustomMenu> findOneByParentIdAndId(@Param("customMenuId") String parentMenuId,
                                                @Param("secondCustomMenuId") String menuId);

    /**
     * Fetch a third level custom menu by its parent ids and id with children eagerly loaded
     */
    @Query("SELECT DISTINCT m FROM CustomMenu m " +
           "LEFT JOIN FETCH m.children c " +
           "LEFT JOIN FETCH c.children gc " +
           "LEFT JOIN FETCH gc.children " +
           "WHERE m.id = :thirdLevelCustomMenuId AND m.parent.id = :secondLevelCustomMenuId " +
           "AND m.parent.parent.id = :customMenuId")
    Optional<CustomMenu> findOneByParentIdsAndId(@Param("customMenuId") String menuId,
                                                 @Param("secondLevelCustomMenuId") String secondMenuId,
                                                 @Param("thirdLevelCustomMenuId") String thirdMenuId);

    /**
     * Fetch custom menus by ids or names with their children eagerly loaded
     */
    @Query("SELECT DISTINCT m FROM CustomMenu m " +
           "LEFT JOIN FETCH m.children c " +
           "LEFT JOIN FETCH c.children gc " +
           "LEFT JOIN FETCH gc.children " +
           "WHERE m.id IN :customMenuIds OR m.name IN :names")
    List<CustomMenu> findByIdInOrNameIn(@Param("customMenuIds") Set<String> customMenuIds,
                                         @Param("names") Set<String> names);
}
