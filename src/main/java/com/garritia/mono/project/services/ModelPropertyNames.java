/*
 * Spring service called with a project before the project is deleted. It also has a static helper
 * that passes its input to BaseInfluxRepository.decodeString.
 */
package com.garritia.mono.project.services;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.model.Project;

import org.springframework.stereotype.Service;

/**
 * Removes what a project holds outside its child services before the project is deleted: its icon file.
 */
@Service
public class ModelPropertyNames {
    private final FileService fileService;

    public ModelPropertyNames(FileService fileService) {
        this.fileService = fileService;
    }

    public void deleteModelProperties(Project project) {
        if (project.getIconFile() != null) {
            // The file is deleted through FileService and then the reference is cleared. The
            // project is not saved here, so the caller's own save or delete must follow.
            fileService.deleteFile(project.getIconFile().getId());
            project.setIconFile(null);
        }
    }

    public static String decodeString(String input) { return BaseInfluxRepository.decodeString(input); }
}
