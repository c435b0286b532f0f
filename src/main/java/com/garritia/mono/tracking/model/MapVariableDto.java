package com.garritia.mono.tracking.model;

import com.garritia.mono.ApiController;

import jakarta.validation.constraints.NotNull;

/**
 * Data transfer object for a map variable.
 */
public class MapVariableDto {

    /**
     * Variable id of the map variable
     */
    @NotNull
    private String variableId;

    /**
     * Order of the variable
     */
    private Integer varOrder;

    /**
     * Name of the variable
     */
    private String name;

    /**
     * Gets name
     *
     * @return name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Constructs a map variable dto from a map variable
     * @param mapVariable (map variable) to construct the dto
     * @return map variable dto
     */
    public static MapVariableDto from(MapVariable mapVariable) {
        MapVariableDto mvd = new MapVariableDto();
        mvd.setVariableId(mapVariable.getVariableId());
        mvd.setVarOrder(mapVariable.getVarOrder());
        mvd.setName(mapVariable.getVariable().getName());
        return mvd;
    }

    /**
     * Set's variable id
     *
     * @param variableId for this object
     */
    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    /**
     * Get's order
     *
     * @return order
     */
    public Integer getVarOrder() {
        return this.varOrder;
    }

    /**
     * Get's variable id
     *
     * @return variable id
     */
    public String getVariableId() {
        return this.variableId;
    }

    /**
     * Set's name
     *
     * @param name for this object
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set's order
     *
     * @param varOrder for this object
     */
    public void setVarOrder(Integer varOrder) {
        this.varOrder = varOrder;
    }

    public static String decode(Object input) { return ApiController.decode(input); }

    public static String decodeString(Object input) { return ApiController.decode(input); }

    public static String m_hm(Object input) { return ApiController.decode(input); }
}
