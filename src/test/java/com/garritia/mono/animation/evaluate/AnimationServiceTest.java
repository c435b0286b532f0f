/*
 * Runs updateAnimation on an existing animation whose new details carry only a project id, and
 * captures the FileInfo handed to FileService. The project name is not in the details, so it has
 * to come from getProjectById. The stored file name must contain both that project name and the
 * animation name.
 */
package com.garritia.mono.animation.evaluate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.repositories.AnimationRepository;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.project.model.Project;
import com.garritia.mono.project.services.ProjectService;
import com.garritia.mono.shared.model.ModelUpdater;

import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Updating an animation together with its SVG file.
 */
class AnimationServiceTest {

    @Test
    void anUpdateGivingOnlyTheProjectIdStoresTheSvgUnderTheProjectName() {
        ProjectService projects = mock(ProjectService.class);
        AnimationRepository animations = mock(AnimationRepository.class);
        FileService files = mock(FileService.class);
        Project project = new Project();
        project.setName("plant");
        when(projects.getProjectById("p1")).thenReturn(project);
        // The animation being updated has to be found, so a1 resolves to a blank Animation.
        when(animations.findById("a1")).thenReturn(Optional.of(new Animation()));
        Animation details = new Animation();
        details.setProjectId("p1");
        details.setName("pump");

        new AnimationService(projects, null, animations, null, null, mock(ModelUpdater.class), files)
                .updateAnimation("a1", details, new MockMultipartFile("file", "pump.svg", "image/svg+xml", "<svg/>".getBytes()));

        ArgumentCaptor<FileInfo> stored = ArgumentCaptor.forClass(FileInfo.class);
        // The second argument of uploadFile is the FileInfo describing the stored file; the first
        // is matched with any().
        verify(files).uploadFile(any(), stored.capture());
        assertThat(stored.getValue().getName()).contains("plant").contains("pump");
    }
}
