/*
 * Checks that replacing a faceplate with a new SVG uploads the file even when the replacement
 * carries only a project id. The project, repository and file services are mocked; the stored
 * faceplate "f1" is blank, and the project "p1" has only a name.
 */
package com.garritia.mono.faceplate.service;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.animation.evaluate.AnimationService;
import com.garritia.mono.faceplate.model.Faceplate;
import com.garritia.mono.faceplate.repositories.FaceplateElementRepository;
import com.garritia.mono.faceplate.repositories.FaceplatePlaceholderRepository;
import com.garritia.mono.faceplate.repositories.FaceplateRepository;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * A faceplate replaced with a new SVG file may carry only its project id.
 */
class FaceplateServiceTest {

    @Test
    void replaceFaceplateWithOnlyAProjectIdUploadsTheNewSvgFile() {
        ProjectService projects = mock(ProjectService.class);
        FaceplateRepository faceplates = mock(FaceplateRepository.class);
        FileService files = mock(FileService.class);
        Project project = new Project();
        project.setName("p");
        // getProject("p1") returns a project with only its name set.
        when(projects.getProject("p1")).thenReturn(project);
        // The stored faceplate is a blank object, so the replacement cannot draw any values from
        // it.
        when(faceplates.findById("f1")).thenReturn(Optional.of(new Faceplate()));
        FaceplateService service = new FaceplateService(projects, mock(AnimationService.class), faceplates,
                mock(FaceplateElementRepository.class), mock(FaceplatePlaceholderRepository.class),
                mock(ModelUpdater.class), files);
        Faceplate newFaceplate = new Faceplate();
        // Only the project id is set on the replacement; every other field stays at its default.
        newFaceplate.setProjectId("p1");
        // Form field "file", file name "a.svg", SVG content type and a six-byte body.
        MockMultipartFile svg = new MockMultipartFile("file", "a.svg", "image/svg+xml", "<svg/>".getBytes());

        service.replaceFaceplate("f1", newFaceplate, svg);

        // eq(svg) requires the very multipart file that was passed in; any FileInfo is accepted,
        // so what the service puts into it is not checked.
        verify(files).uploadFile(eq(svg), any(FileInfo.class));
    }
}
