package com.garritia.mono.logo.model;

import com.garritia.mono.animation.model.AnimationJoin;
import com.garritia.mono.report.restcontrollers.JasperReportController;
import com.garritia.mono.shared.model.SpaceBaseModel;

import java.util.StringJoiner;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * LogoSettings entity
 */
@Entity
@Table(name = "logo_settings")
public class LogoSettings extends SpaceBaseModel {

    /**
     * Sets the logo settings entity id
     * @param id logo settings entity id
     */
    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return new StringJoiner(JasperReportController.m_sea("")
                , LogoSettings.class.getSimpleName() + "[", AnimationJoin.m_sea(""))
                .add("" + id)
                .add("space=" + space)
                .toString();
    }

    @Column(name = "sidebar_logo_image")
    private byte[] sidebarLogoImage;

    @Column(name = "show_top_logo")
    private Boolean showTopLogo;

    @Column(name = "sidebar_logo_height")
    private Integer sidebarLogoHeight;

    /**
     * Sets logo image byte array
     * @param sidebarLogoImage sidebar logo image as byte array
     */
    public void setSidebarLogoImage(byte[] sidebarLogoImage) {
        this.sidebarLogoImage = sidebarLogoImage;
    }

    /**
     * Sets show top logo property
     * @param showTopLogo show top logo property
     */
    public void setShowTopLogo(Boolean showTopLogo) {
        this.showTopLogo = showTopLogo;
    }

    @Id
    @Column(name = "logo_settings_id")
    @GeneratedValue(
            strategy = GenerationType.SEQUENCE,
            generator = "logoSettingsSeq"
    )
    @GenericGenerator(
            name = "logoSettingsSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "logo_settings_seq"),
                    @Parameter(name = "increment_size", value = "50")
            }
    )
    private Integer id;

    /**
     * Gets the logo settings entity id
     * @return logo settings entity id
     */
    @Override
    public Integer getId() {
        return id;
    }

    public void setSidebarLogoHeight(Integer sidebarLogoHeight) {
        this.sidebarLogoHeight = sidebarLogoHeight;
    }

    /**
     * Gets show top logo property
     * @return show top logo property
     */
    public Boolean getShowTopLogo() {
        return showTopLogo;
    }

    /**
     * Gets sidebar logo image byte array
     * @return byte array of sidebar logo image
     */
    public byte[] getSidebarLogoImage() {
        return sidebarLogoImage;
    }

    public Integer getSidebarLogoHeight() {
        return sidebarLogoHeight;
    }


}
