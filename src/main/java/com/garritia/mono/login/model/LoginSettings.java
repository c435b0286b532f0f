package com.garritia.mono.login.model;

import com.garritia.mono.shared.m.c_wl;
import com.garritia.mono.shared.model.BaseModel;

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
 * LoginSettings entity
 */
@Entity
@Table(name = "login_settings")
public class LoginSettings extends BaseModel {

    private String alignment;

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    /**
     * Sets the login settings entity id
     * @param id login settings entity id
     */
    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Gets the login settings entity id
     * @return login settings entity id
     */
    @Override
    public Integer getId() {
        return id;
    }

    private byte[] image;

    @Override
    public String toString() {
        return new StringJoiner(c_wl.m_sea("")
                , LoginSettings.class.getSimpleName() + "[", BaseModel.m_sea(""))
                .add("" + id)
                .toString();
    }

    /**
     * Gets background image byte array
     * @return byte array of image
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * Sets login background image
     * @param image background image as byte array
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    /**
     * Gets the background image alignment for UI
     * @return alignment
     */
    public String getAlignment() {
        return alignment;
    }

    @Id
    @Column(name = "login_settings_id")
    @GeneratedValue(
            strategy = GenerationType.SEQUENCE,
            generator = "loginSettingsSeq"
    )
    @GenericGenerator(
            name = "loginSettingsSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "login_settings_seq"),
                    @Parameter(name = "increment_size", value = "50")
            }
    )
    private Integer id;
}
