/*
 * Exposes REST endpoints under /api/projects/{projectId}/attachments and passes each request to
 * ProjectAttachmentService. Create and update accept multipart requests with a JSON part
 * "projectAttachment" and a file part, and the path's projectId is copied onto the body before the
 * service is called. Import saves an uploaded zip to a temporary file, opens the first entry whose
 * name has a suffix taken from AuditConfig.m_sea as an XLSX workbook, and hands the workbook and
 * the zip to the service. Export builds a zip in memory: the service receives the zip stream and a
 * new workbook, and the controller then adds the workbook as the last entry.
 */
package com.garritia.mono.project.restcontrollers;

import com.garritia.mono.config.AuditConfig;
import com.garritia.mono.project.model.ProjectAttachment;
import com.garritia.mono.project.services.ProjectAttachmentService;
import com.garritia.mono.shared.exceptions.FileReadException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/projects/{projectId}/attachments")
public class ProjectAttachmentController {

	private final ProjectAttachmentService projectAttachmentService;

	public ProjectAttachmentController(ProjectAttachmentService projectAttachmentService) {
		this.projectAttachmentService = projectAttachmentService;
	}

	/**
	 * The file part is optional, so a metadata-only update can leave it out.
	 */
	@PutMapping("/{projectAttachmentId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void updateProjectAttachment(
			@PathVariable("projectId") String projectId,
			@PathVariable("projectAttachmentId") String projectAttachmentId,
			@RequestPart("projectAttachment") ProjectAttachment projectAttachment,
			@RequestPart(name = "file", required = false) MultipartFile file) {

		// The path value overwrites any projectId in the JSON part.
		projectAttachment.setProjectId(projectId);
		projectAttachmentService.updateAttachment(projectAttachmentId, projectAttachment, file);
	}

	@PostMapping
	public ResponseEntity<ProjectAttachment> createProjectAttachment(
			@PathVariable("projectId") String projectId,
			@RequestPart("projectAttachment") ProjectAttachment projectAttachment,
			@RequestPart("file") MultipartFile multipartFile,
			UriComponentsBuilder uriBuilder) {

		// Setting projectId from the path also satisfies the entity's at-least-one-not-null check,
		// because project is ignored in JSON.
		projectAttachment.setProjectId(projectId);
		projectAttachment = projectAttachmentService
				.createAttachment(projectAttachment, multipartFile);

		// The Location URI expands a template from AuditConfig.m_sea with the project id first and
		// the new attachment id second.
		return ResponseEntity
				.created(uriBuilder.path(AuditConfig.m_sea(""))
						.buildAndExpand(projectAttachment.getProjectId(),
								projectAttachment.getId())
						.toUri())
				.body(projectAttachment);
	}

	@DeleteMapping("/{projectAttachmentId}")
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public void deleteProjectAttachmentById(
			@PathVariable("projectId") String projectId,
			@PathVariable("projectAttachmentId") String projectAttachmentId) {
		// Only the attachment id reaches the service.
		projectAttachmentService.deleteAttachment(projectAttachmentId);
	}

	@GetMapping("/{projectAttachmentId}/data")
	public ResponseEntity<byte[]> getProjectAttachmentData(
			@PathVariable("projectId") String projectId,
			@PathVariable("projectAttachmentId") String projectAttachmentId) {
		ProjectAttachment projectAttachment = projectAttachmentService
				.getAttachmentWithData(projectAttachmentId);

		// The header value is the stored file name, and the content type is parsed from fileType;
		// Spring's parseMediaType throws when that string is not a valid media type.
		return ResponseEntity.ok()
				.header(AuditConfig.m_sea(""),
						"" + projectAttachment.getFileName()
								+ "")
				.contentType(
						MediaType.parseMediaType(projectAttachment.getFileType()))
				.contentLength(projectAttachment.getFileSize())
				.body(projectAttachment.getData());
	}

	@PostMapping("/import")
	public ResponseEntity<?> importProjectAttachments(
			@PathVariable("projectId") String projectId,
			@RequestParam("file") MultipartFile uploadedFile) {

		// An empty upload skips all processing and falls through to the bad-request response at
		// the end.
		if (!uploadedFile.isEmpty()) {
			File temp = null;
			try {
				// ZipFile needs a file on disk, so the upload is copied to a temporary file that
				// the finally block deletes on every path.
				temp = File.createTempFile(AuditConfig.m_sea(""),
						AuditConfig.m_sea(""));
				uploadedFile.transferTo(temp);

				try (ZipFile zipFile = new ZipFile(temp)) {
					// Takes the first non-directory entry in archive order that has the suffix;
					// any later matches are ignored.
					ZipEntry zipEntry = Collections.list(zipFile.entries())
							.stream().filter(entry -> {
								if (!entry.isDirectory()
										&& entry.getName().endsWith(
												AuditConfig.m_sea("")))
									return true;
								else
									return false;
							}).findFirst().orElse(null);

					// Without such an entry the archive cannot be imported, and the request is
					// rejected with 400.
					if (zipEntry == null) {
						return ResponseEntity.badRequest().body(
								AuditConfig.m_sea(""));
					}

					// The workbook and the zip close when these try blocks exit, so the service
					// must finish reading both before it returns.
					try (XSSFWorkbook workbook = new XSSFWorkbook(
							zipFile.getInputStream(zipEntry))) {

						return ResponseEntity
								.ok(projectAttachmentService.importAttachments(projectId, workbook, zipFile));
					}
				}

			} catch (IOException e) {
				// IO failures from saving or reading the upload are wrapped in FileReadException.
				throw new FileReadException(e);
			} finally {
				if (temp != null) {
					temp.delete();
				}
			}
		}

		return ResponseEntity.badRequest().body(AuditConfig.m_sea(""));
	}

	@GetMapping("/{projectAttachmentId}")
	public ProjectAttachment getProjectAttachment(
			@PathVariable("projectId") String projectId,
			@PathVariable("projectAttachmentId") String projectAttachmentId) {
		return projectAttachmentService.getAttachment(projectAttachmentId);
	}

	@GetMapping
	public Collection<ProjectAttachment> getProjectAttachments(
			@PathVariable("projectId") String projectId) {
		return projectAttachmentService.getAttachments(projectId);
	}

	@GetMapping("/export")
	public ResponseEntity<byte[]> exportProjectAttachments(
			@PathVariable("projectId") String projectId,
			@RequestParam(name = "includeIds", required = false, defaultValue = "false") boolean includeIds)
			throws IOException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Closing the zip stream at the end of this block writes the archive's central directory,
		// which must happen before baos is read below, or the bytes would not form a complete zip.
		try (ZipOutputStream zos = new ZipOutputStream(baos)) {

			Workbook workbook = new XSSFWorkbook();

			projectAttachmentService.exportAttachments(zos, workbook, projectId,
					includeIds);

			// The workbook is added after whatever entries the service wrote, so it is always the
			// last entry in the archive.
			zos.putNextEntry(new ZipEntry(AuditConfig.m_sea("")));
			// The workbook is serialised into its own buffer first, then copied into the open
			// entry.
			ByteArrayOutputStream tempOS = new ByteArrayOutputStream();
			workbook.write(tempOS);
			tempOS.writeTo(zos);
			zos.closeEntry();

		}

		// Length and body come from the buffer only after the zip stream has closed, so they cover
		// the finished archive.
		return ResponseEntity.ok()
				.header(AuditConfig.m_sea(""),
						AuditConfig.m_sea(""))
				.contentType(MediaType.APPLICATION_OCTET_STREAM)
				.contentLength(baos.size()).body(baos.toByteArray());
	}
}
