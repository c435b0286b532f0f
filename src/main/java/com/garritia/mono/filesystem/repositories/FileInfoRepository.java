/*
 * Looks up file records by relative path, name or id through queries derived from the method
 * names.
 */
package com.garritia.mono.filesystem.repositories;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Repository;

@Repository
public interface FileInfoRepository extends BaseJpaRepository<FileInfo> {

    boolean existsByRelativePath(String relativePath);

    /**
     * True only if a row with a different id already has the path, so a record being updated is
     * not counted against itself.
     */
    boolean existsByRelativePathAndIdNot(String relativePath, String id);

    Optional<FileInfo> findByRelativePath(String relativePath);

    FileInfo findOneByName(String name);

    List<FileInfo> findByIdInOrNameIn(Collection<String> ids, Collection<String> names);
}
