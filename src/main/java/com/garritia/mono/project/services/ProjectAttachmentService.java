/*
 * Manages project attachments, each holding its file bytes in the database. Reads use the
 * class-wide read-only transaction, while create, update, delete and import open writable ones.
 * Export writes a metadata sheet through ExcelUtils and one zip entry per attachment. Import reads
 * the same sheet row by row and takes each file's bytes from the zip entry named after the Name
 * column. Matching on import is by project and name, so a re-import replaces same-named
 * attachments instead of adding copies.
 */
package com.garritia.mono.project.services;

import com.garritia.mono.impexp.model.ImportResult;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.model.ProjectAttachment;
import com.garritia.mono.project.repositories.ProjectAttachmentRepository;
import com.garritia.mono.shared.exceptions.FileReadException;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.util.ExcelUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Files attached to a project: stored with their data in the database, exported as a sheet of their
 * metadata plus one zip entry per file ("attachments/" + name), imported back from the same layout.
 */
@Service
@Transactional(readOnly = true)
public class ProjectAttachmentService {
    /**
     * Sheet name shared by export and import, so both sides always agree.
     */
    static final String SHEET_NAME = "Attachments";
    /**
     * Path prefix of attachment entries in the archive; the entry name is this prefix plus the
     * attachment's name.
     */
    static final String ENTRY_PREFIX = "attachments/";

    private final ProjectAttachmentRepository repository;
    private final ProjectService projectService;

    public ProjectAttachmentService(ProjectAttachmentRepository repository, ProjectService projectService) {
        this.repository = repository;
        this.projectService = projectService;
    }

    public Collection<ProjectAttachment> getAttachments(String projectId) {
        // Uses the repository's metadata queries, while getAttachmentWithData loads the full
        // entity through findById.
        return repository.findMetadataByProjectId(projectId);
    }

    public ProjectAttachment getAttachment(String id) {
        ProjectAttachment attachment = repository.findOneMetadata(id);
        // A null from the repository becomes NotFoundException, so callers never receive null.
        if (attachment == null) {
            throw new NotFoundException("Project attachment not found with id of " + id);
        }
        return attachment;
    }

    public ProjectAttachment getAttachmentWithData(String id) {
        return repository.findById(id)
                .orElseThrow(() -> new NotFoundException("Project attachment not found with id of " + id));
    }

    @Transactional
    public ProjectAttachment createAttachment(ProjectAttachment attachment, MultipartFile file) {
        // getById resolves the project first, before anything is stored.
        Project project = projectService.getById(attachment.getProjectId());
        // The id is cleared so that save always inserts a new row, even when the client sent an
        // id.
        attachment.setId(null);
        attachment.setProject(project);
        setFile(attachment, file);
        return repository.save(attachment);
    }

    @Transactional
    public void updateAttachment(String id, ProjectAttachment attachment, MultipartFile file) {
        // The entity is loaded in this transaction, so the field changes below are written at
        // commit without an explicit save.
        ProjectAttachment saved = getAttachmentWithData(id);
        // An attachment belonging to another project is reported as not found rather than moved or
        // changed.
        if (!saved.getProjectId().equals(attachment.getProjectId())) {
            throw new NotFoundException("Project attachment not found with id of " + id);
        }
        saved.setName(attachment.getName());
        saved.setDsc(attachment.getDsc());
        // A missing or empty upload keeps the stored file and only updates name and description.
        if (file != null && !file.isEmpty()) {
            setFile(saved, file);
        }
    }

    @Transactional
    public void deleteAttachment(String id) {
        // Loading first turns an unknown id into NotFoundException before the delete.
        repository.delete(getAttachmentWithData(id));
    }

    public void exportAttachments(ZipOutputStream zos, Workbook workbook, String projectId, boolean includeIds)
            throws IOException {
        // The full entities are loaded because the file bytes are written to the zip below.
        Collection<ProjectAttachment> attachments = repository.findByProjectId(projectId);
        Map<String, Function<ProjectAttachment, Object>> columns = new LinkedHashMap<>();
        // The LinkedHashMap keeps column order, giving Id, Name, Dsc, FileName, FileType with ids,
        // or the last four without them.
        if (includeIds) {
            columns.put("Id", ProjectAttachment::getId);
        }
        columns.put("Name", ProjectAttachment::getName);
        columns.put("Dsc", ProjectAttachment::getDsc);
        columns.put("FileName", ProjectAttachment::getFileName);
        columns.put("FileType", ProjectAttachment::getFileType);
        ExcelUtils.writeExcelSheet(workbook, SHEET_NAME, attachments, columns, true);
        for (ProjectAttachment attachment : attachments) {
            // The entry is named after the attachment's name, not its file name, because import
            // finds the entry by the Name column.
            zos.putNextEntry(new ZipEntry(ENTRY_PREFIX + attachment.getName()));
            zos.write(attachment.getData());
            zos.closeEntry();
        }
    }

    /**
     * Adds the attachments of the sheet to the project, replacing those of the same name.
     */
    @Transactional
    public ImportResult importAttachments(String projectId, Workbook workbook, ZipFile zipFile) {
        Project project = projectService.getById(projectId);
        return ExcelUtils.importSheetWithZip(workbook, SHEET_NAME, zipFile, (zip, header, row) -> {
            Map<String, String> values = new LinkedHashMap<>();
            for (Cell headerCell : header) {
                // Blank cells come back as null. Cells are read as string values, which the sheet
                // written by exportAttachments provides.
                Cell cell = row.getCell(headerCell.getColumnIndex(), Row.MissingCellPolicy.RETURN_BLANK_AS_NULL);
                values.put(headerCell.getStringCellValue(), cell == null ? null : cell.getStringCellValue());
            }
            String name = values.get("Name");
            // A row with no Name, or with no matching zip entry, fails with
            // IllegalArgumentException before anything is saved for it.
            ZipEntry entry = name == null ? null : zip.getEntry(ENTRY_PREFIX + name);
            if (entry == null) {
                throw new IllegalArgumentException("No file for attachment " + name);
            }
            // The Id column is ignored, and matching is only by project and name. A row named
            // "plan.pdf" updates the existing plan.pdf of that project or creates it.
            ProjectAttachment attachment = repository.findOneByProjectIdAndName(projectId, name);
            if (attachment == null) {
                attachment = new ProjectAttachment();
                attachment.setProject(project);
                attachment.setName(name);
            }
            attachment.setDsc(values.get("Dsc"));
            attachment.setFileName(values.get("FileName"));
            attachment.setFileType(values.get("FileType"));
            // The entry stream is closed by try-with-resources, and a read failure is rethrown as
            // FileReadException.
            try (InputStream in = zip.getInputStream(entry)) {
                attachment.setData(in.readAllBytes());
            } catch (IOException e) {
                throw new FileReadException(e);
            }
            // Size is recomputed from the bytes actually read, not taken from the sheet.
            attachment.setFileSize(attachment.getData().length);
            repository.save(attachment);
        });
    }

    /**
     * Copies bytes, original file name, size and content type from the upload. A read failure is
     * rethrown as FileReadException.
     */
    private void setFile(ProjectAttachment attachment, MultipartFile file) {
        try {
            attachment.setData(file.getBytes());
        } catch (IOException e) {
            throw new FileReadException(e);
        }
        attachment.setFileName(file.getOriginalFilename());
        attachment.setFileSize((int) file.getSize());
        // An upload without a content type is stored as application/octet-stream, so the type is
        // never null.
        attachment.setFileType(file.getContentType() != null ? file.getContentType() : "application/octet-stream");
    }
}
