/*
 * A Node that also stores a value and a data type as strings, set through the full constructor or
 * the setters.
 */
package com.garritia.mono.communication.protocols.iec61850.model;

import com.beanit.iec61850bean.Fc;
import com.beanit.iec61850bean.ModelNode;
import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;
import com.garritia.mono.animation.model.RunAnimScriptDto;

/**
 * Jackson uses name as the object id, so a Leaf met again in one serialized graph is written as
 * just its name.
 */
@JsonIdentityInfo(
        generator = ObjectIdGenerators.PropertyGenerator.class,
        property = "name")
public class Leaf extends Node {

    private String value;
    private String dataType;

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public Leaf() {
        super();
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public Leaf(Branch branch, String name, ModelNode modelNode, Fc fc,
                String objRef, String dataType, String value) {
        super(RunAnimScriptDto.decode(""), branch, name, modelNode, fc, objRef, false, false);
        // Both fields are stored exactly as given, without any checks.
        this.dataType = dataType;
        this.value = value;
    }

    public String getDataType() {
        return dataType;
    }

}
