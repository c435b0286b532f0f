/*
 * Provides Spring Data queries for project attachments, with the interface marked by
 * EnableSpaceFilter. Each finder whose name contains Metadata uses a constructor expression that
 * selects every column except data, so its results carry null bytes. The derived finders
 * findByProjectId, findByProjectIdAndNameIn and findOneByProjectIdAndName load full entities,
 * bytes included. deleteById is replaced by a JPQL bulk delete.
 */
package com.garritia.mono.project.repositories;

import com.garritia.mono.project.model.ProjectAttachment;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.Collection;
import java.util.Set;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

@EnableSpaceFilter
public interface ProjectAttachmentRepository
		extends BaseJpaRepository<ProjectAttachment> {

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa")
	Collection<ProjectAttachment> findAllProjectAttachmentMetadata();

	/**
	 * Restricted to one project; requested names with no stored row are simply absent from the
	 * result.
	 */
	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.projectId = ?1 AND pa.name IN (?2)")
	Collection<ProjectAttachment> findMetadataByProjectIdAndNameIn(
			String projectId, Set<String> names);

	/**
	 * Single-result query: Spring Data returns null when nothing matches and throws when more than
	 * one row does.
	 */
	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.projectId = ?1 AND pa.name = ?2")
	ProjectAttachment findOneMetadataByProjectIdAndName(String projectId,
			String name);

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.projectId = ?1")
	Collection<ProjectAttachment> findMetadataByProjectId(String projectId);

	/**
	 * Derived query returning full entities, so each one carries its data bytes.
	 */
	Collection<ProjectAttachment> findByProjectId(String projectId);

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.id = ?1")
	ProjectAttachment findOneMetadata(String id);

	Collection<ProjectAttachment> findByProjectIdAndNameIn(String projectId,
			Set<String> names);

	@Override
	@Modifying
	@Query(value = "DELETE FROM ProjectAttachment pa WHERE pa.id = ?1")
	void deleteById(String id);

	/**
	 * Derived single-result lookup that, unlike findOneMetadataByProjectIdAndName, returns the
	 * bytes too.
	 */
	ProjectAttachment findOneByProjectIdAndName(String projectId,
			String name);
}
