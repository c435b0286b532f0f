package com.garritia.mono.otp_settings.model;

import com.garritia.mono.license.services.c_qg;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.user.model.UserDto;

import java.util.StringJoiner;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.DiscriminatorFormula;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * The type OtpSettings model class is a generic class for different types of
 * otp notification settings.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@Table(name = "otp_settings")
@DiscriminatorFormula("CONCAT(type, '_', provider)")
public abstract class OtpSettings extends BaseModel {

    /** OTP Configuration Id */
    @Id
    @Column(name = "otp_settings_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
                    generator = "otpSettingsSeq")
    @GenericGenerator(
            name = "otpSettingsSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "otp_settings_seq"),
                    @Parameter(name = "increment_size", value = "50")})
    private Integer id;

    /** OTP Type */
    @NotBlank
    @Size(max = 50)
    @Column(insertable = false, updatable = false)
    private String type;

    /** OTP Provider */
    @NotBlank
    @Size(max = 50)
    @Column(insertable = false, updatable = false)
    private String provider;

    /**
     * If this configuration is the default one of its kind or not
     */
    @NotNull
    @Column(name = "default_flag")
    private Boolean isDefault;

    /**
     * Sets type by given parameter type as <code>String</code>
     *
     * @param type the type parameter the value that type will get.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets provider.
     *
     * @return <code>String</code> the provider.
     */
    public String getProvider() {
        return this.provider;
    }

    /**
     * Sets id by given parameter id as <code>Integer</code>
     *
     * @param id the id parameter the value that id will get.
     */
    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Sets provider by given parameter provider as <code>String</code>
     *
     * @param provider the provider parameter the value that provider will get.
     */
    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Sets isDefault by given parameter isDefault as <code>Boolean</code>
     *
     * @param isDefault the isDefault parameter the value that isDefault will get.
     */
    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Gets id.
     *
     * @return <code>Integer</code> the id.
     */
    @Override
    public Integer getId() {
        return this.id;
    }

    /**
     * Gets type.
     *
     * @return <code>String</code> the type.
     */
    public String getType() {
        return type;
    }

    /**
     * toString method
     *
     * @return description string
     */
    @Override
    public String toString() {
        return new StringJoiner(c_qg.m_sea(""),
                OtpSettings.class.getSimpleName() + "[",
                UserDto.m_sea(""))
                .add("" + id)
                .add("type='" + type + "'")
                .add("provider='" + provider + "'")
                .add("isDefault=" + isDefault)
                .toString();
    }
    /**
     * Gets isDefault.
     *
     * @return <code>Boolean</code> the isDefault.
     */
    public Boolean getIsDefault() {
        return isDefault;
    }


}
