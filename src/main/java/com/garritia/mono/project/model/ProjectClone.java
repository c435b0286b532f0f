/*
 * Holds the project to clone, which validation requires to be non-null, and its connection clones,
 * which start as an empty list.
 */
package com.garritia.mono.project.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.Collection;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProjectClone {
    @NotNull
    private Project project;
    private Collection<ConnectionClone> connections = new ArrayList<>();
}
