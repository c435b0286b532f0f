package com.garritia.mono.project.repositories;

import com.garritia.mono.project.model.ProjectAttachment;
import com.garritia.mono.shared.repositories.BulkRepository;
import com.garritia.mono.shared.repositories.SpaceBaseRepository;

import java.util.Collection;
import java.util.Set;

import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;

public interface ProjectAttachmentRepository
		extends SpaceBaseRepository<ProjectAttachment, Integer>,
		BulkRepository<ProjectAttachment> {

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa")
	Collection<ProjectAttachment> findAllProjectAttachmentMetadata();

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.projectId = ?1 AND pa.name IN (?2)")
	Collection<ProjectAttachment> findMetadataByProjectIdAndNameIn(
			Integer projectId, Set<String> names);

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.projectId = ?1 AND pa.name = ?2")
	ProjectAttachment findOneMetadataByProjectIdAndName(Integer projectId,
			String name);

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.projectId = ?1")
	Collection<ProjectAttachment> findMetadataByProjectId(Integer projectId);

	Collection<ProjectAttachment> findByProjectId(Integer projectId);

	@Query(value = "SELECT NEW com.garritia.mono.project.model.ProjectAttachment(pa.id, pa.projectId, pa.name, pa.dsc, pa.fileName, pa.fileSize, pa.fileType, pa.project, pa.createdBy, pa.creationDate, pa.lastModifiedBy, pa.lastModifiedDate) FROM ProjectAttachment AS pa WHERE pa.id = ?1")
	ProjectAttachment findOneMetadata(Integer id);

	Collection<ProjectAttachment> findByProjectIdAndNameIn(Integer projectId,
			Set<String> names);

	@Override
	@Modifying
	@Query(value = "DELETE FROM ProjectAttachment pa WHERE pa.id = ?1")
	void deleteById(Integer id);

	ProjectAttachment findOneByProjectIdAndName(Integer projectId,
			String name);
}
