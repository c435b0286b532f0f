/*
 * Declares board group lookups on top of the shared space and bulk repository contracts: a single
 * group by name, and all groups whose id or name falls in given sets.
 */
package com.garritia.mono.board.repositories;

import com.garritia.mono.board.model.BoardGroup;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.List;
import java.util.Set;

public interface BoardGroupRepository extends SpaceBaseRepository<BoardGroup, Integer>,
    BulkRepository<BoardGroup> {

  BoardGroup findOneByName(String name);

  List<BoardGroup> findByIdInOrNameIn(Set<Integer> ids, Set<String> names);
}
