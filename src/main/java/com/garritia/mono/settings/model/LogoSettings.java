/*
 * Persists per-space logo display settings: a sidebar logo height, a flag for the top logo and a
 * one-to-one link to the stored sidebar image file. The link and its id share the
 * sidebar_logo_image_file_id column. The relation writes that column and the id field only mirrors
 * it, so setSidebarLogoImageFile updates both together.
 */
package com.garritia.mono.settings.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToOne;
import jakarta.persistence.Table;

import org.hibernate.annotations.SQLRestriction;

@Entity
@Table(name = "logo_settings")
@AttributeOverride(name = "id", column = @Column(name = "logo_settings_id", length = 36, nullable = false, updatable = false))
public class LogoSettings extends SpaceBaseModel  {

    @Column(name = "sidebar_logo_height")
    private Integer sidebarLogoHeight;

    /**
     * Read-only view of the join column: with insertable and updatable false, JPA writes this
     * column only through sidebarLogoImageFile, so setting this field alone does not change the
     * stored link.
     */
    @Column(name = "sidebar_logo_image_file_id", updatable = false, insertable = false)
    private String sidebarLogoImageFileId;

    @JsonIgnore
    @OneToOne
    @JoinColumn(name = "sidebar_logo_image_file_id")
    @SQLRestriction("deleted_dttm IS NULL")
    private FileInfo sidebarLogoImageFile;

    @Column(name = "show_top_logo")
    private Boolean showTopLogo;

    public void setSidebarLogoHeight(Integer sidebarLogoHeight) {
        this.sidebarLogoHeight = sidebarLogoHeight;
    }

    public void setSidebarLogoImageFile(FileInfo sidebarLogoImageFile) {
        this.sidebarLogoImageFile = sidebarLogoImageFile;
        // A null file, or a file whose id is still null, leaves the id field null.
        this.sidebarLogoImageFileId = sidebarLogoImageFile != null && sidebarLogoImageFile.getId() != null ? sidebarLogoImageFile.getId() : null;
    }

    public Integer getSidebarLogoHeight() {
        return sidebarLogoHeight;
    }

    public Boolean getShowTopLogo() {
        return showTopLogo;
    }

    public FileInfo getSidebarLogoImageFile() {
        return sidebarLogoImageFile;
    }

    public void setSidebarLogoImageFileId(String sidebarLogoImageFileId) {
        this.sidebarLogoImageFileId = sidebarLogoImageFileId;
    }

    public String getSidebarLogoImageFileId() {
        return sidebarLogoImageFileId;
    }

    public void setShowTopLogo(Boolean showTopLogo) {
        this.showTopLogo = showTopLogo;
    }
}
