/*
 * Declares board lookups scoped by board group, on top of the shared space and bulk repository
 * contracts: boards of one group or of several groups, or one board chosen by type and config
 * within a group.
 */
package com.garritia.mono.board.repositories;

import com.garritia.mono.board.e.BoardType;
import com.garritia.mono.board.model.Board;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.Set;

public interface BoardRepository extends SpaceBaseRepository<Board, Integer>,
    BulkRepository<Board> {

  Collection<Board> findByBoardGroupId(Integer boardGroupId);

  Board findByBoardGroupIdAndTypeAndConfig(Integer boardGroupId, BoardType type, String config);

  Collection<Board> findByBoardGroupIdIn(Set<Integer> boardGroupIds);

  /**
   * Takes the group id along with the board id, so a board is looked up only within the group that
   * owns it.
   */
  Board findByBoardGroupIdAndId(Integer boardGroupId, Integer id);
}
