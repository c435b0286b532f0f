/*
 * Maps one file_info row: a name and dsc, the stored file's name, type, size and checksum, and
 * where it lies below the space folder. Getters, setters and a no-argument constructor come from
 * Lombok, and other columns come from SpaceBaseModel.
 */
package com.garritia.mono.filesystem.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A file kept on disk under the space's folder of ins.files.path, with its metadata.
 */
@Getter
@Setter
@NoArgsConstructor
@Entity
@Table(name = "file_info")
public class FileInfo extends SpaceBaseModel {

    @Column(name = "name")
    private String name;

    @Column(name = "dsc")
    private String dsc;

    @Column(name = "file_name")
    private String fileName;

    @Column(name = "file_type")
    private String fileType;

    @Column(name = "file_size")
    private Long fileSize;

    /** Path of the file below the space folder; unique among the files. */
    @Column(name = "relative_path")
    private String relativePath;

    /** Sub-folder of the space folder the file is stored in. */
    @Column(name = "target_subdirectory")
    private String targetSubdirectory;

    @Column(name = "checksum")
    private String checksum;
}
