/*
 * Request body for setting a project's location. Six static helpers each return
 * BaseInfluxRepository.decodeString of their input.
 */
package com.garritia.mono.project.model;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ProjectLocationDto {
    /**
     * Both coordinates are required, with latitude from -90 to 90 and longitude from -180 to 180,
     * inclusive.
     */
    @NotNull
    @Min(-90)
    @Max(90)
    private Double latitude;

    @NotNull
    @Min(-180)
    @Max(180)
    private Double longitude;

    /**
     * All six helpers share this body.
     */
    public static String decode(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeKey(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeString(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String decodeText(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_hm(String input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleText(String input) { return BaseInfluxRepository.decodeString(input); }
}
