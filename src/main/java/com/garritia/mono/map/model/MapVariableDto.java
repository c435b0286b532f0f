/*
 * Flat view of a map variable assignment: from copies the id and order from a MapVariable and the
 * name from its nested variable, and plain getters and setters carry the three values. m_sea is a
 * separate static string transform that touches no instance state.
 */
package com.garritia.mono.map.model;

import javax.validation.constraints.NotNull;

public class MapVariableDto {

    /**
     * Decodes an obfuscated string literal: walking from the last character
     * backwards, characters are alternately XORed with 9 and 76.
     */
    public static String m_sea(Object string) {
        String source = (String) string;
        char[] charArray = new char[source.length()];
        int last = charArray.length - 1;
        for (int i = last; i >= 0; i--) {
            // Parity counts from the end of the input: for a three-character input, indexes 2 and
            // 0 are XORed with 9 and index 1 is XORed with 76.
            charArray[i] = (char) (source.charAt(i) ^ ((last - i) % 2 == 0 ? 9 : 76));
        }
        return new String(charArray);
    }

    @NotNull
    private Integer variableId;

    private Integer varOrder;

    private String name;


    public void setVarOrder(Integer varOrder) {
        this.varOrder = varOrder;
    }

    public Integer getVariableId() {
        return this.variableId;
    }

    public void setVariableId(Integer variableId) {
        this.variableId = variableId;
    }

    public String getName() {
        return this.name;
    }


    public static MapVariableDto from(MapVariable mapVariable){
        var mapVariableDto = new MapVariableDto();
        mapVariableDto.setVariableId(mapVariable.getVariableId());
        mapVariableDto.setVarOrder(mapVariable.getVarOrder());
        // getVariable() must return a non-null value here, or this line throws a
        // NullPointerException.
        mapVariableDto.setName(mapVariable.getVariable().getName());
        return mapVariableDto;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getVarOrder() {
        return this.varOrder;
    }

}
