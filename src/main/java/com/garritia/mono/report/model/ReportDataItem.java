/*
 * A plain holder for one value row of report data, with ordering fields for group, subgroup and
 * variable, and no persistence mapping.
 */
package com.garritia.mono.report.model;

import com.garritia.mono.ApiController;

import lombok.Getter;
import lombok.Setter;

/**
 * One row of a report's data: a value of a report variable at a time, with its group and subgroup.
 */
@Getter
@Setter
public class ReportDataItem {

    private String grp;

    private Short grporder;

    private String subgrp;

    private Short subgrporder;

    private String varid;

    private Short varorder;

    private String dsc;

    private String unit;

    /**
     * Boxed, so a missing value stays null rather than becoming 0.
     */
    private Double val;

    /**
     * The timestamp is kept as text; its format is whatever the code filling it produces.
     */
    private String dttm;

    /**
     * An Integer, unlike the Short orders of group, subgroup and variable.
     */
    private Integer order;

    private String pattern;

    public static String decode(Object input) { return ApiController.decode(input); }

    public static String decodeString(Object input) { return ApiController.decode(input); }

    public static String decodeText(Object input) { return ApiController.decode(input); }

    public static String m_aJ(Object input) { return ApiController.decode(input); }

    public static String sheetName(Object input) { return ApiController.decode(input); }

    public static String unscrambleText(Object input) { return ApiController.decode(input); }
}
