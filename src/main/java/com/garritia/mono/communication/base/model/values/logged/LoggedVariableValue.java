/*
 * Holds one logged variable reading as an InfluxDB measurement entity that extends SpaceData, so
 * it also carries node and space identifiers. Instances come either from the no-arg constructor
 * plus setters or from the nested Builder. Builder.build copies every builder field into the
 * entity. spaceId and space are not builder fields, so they stay null unless their setters are
 * called afterwards. LoggedVariableValueDto.from reads this entity and calls getTime(), so any
 * instance passed there must have its time set.
 */
package com.garritia.mono.communication.base.model.values.logged;

import com.garritia.mono.shared.model.SpaceData;

import java.time.Instant;
import java.util.Collections;
import java.util.Map;

import org.influxdb.annotation.Measurement;

/**
 * Entity class for logged variables; used by InfluxDB for storing historical data
 */
@Measurement(name = "variable_value", database = "garritia", retentionPolicy = "variable_value_rp")
public class LoggedVariableValue extends SpaceData {
    private String name;
    private String nodeId;
    private String spaceId;
    private String projectId;
    /**
     * Only the setSpace/getSpace overrides touch this field, and the Builder never fills it, so
     * built instances have a null space until setSpace is called.
     */
    private String space;
    private String variableId;
    private String project;

    /**
     * Both value and textValue are nullable, and nothing here requires exactly one of them to be
     * set; the Builder accepts either, both or neither.
     */
    private Double value;
    private String textValue;
    
    /**
     * The map is held by reference: setters and the Builder store the caller's map and the getter
     * returns that same object, so changes made through either side are visible to the other.
     */
    private Map<String, Object> extras;
    private Map<String, Boolean> flags;

    /**
     * LoggedVariableValueDto.from calls getTime().toEpochMilli() without a null check, so a value
     * left null here makes that conversion throw NullPointerException.
     */
    private Instant time;

    /**
     * Unlike the Builder, this constructor leaves extras and flags null rather than empty.
     */
    public LoggedVariableValue() {}

    @Override
    public String getNodeId() {
        return this.nodeId;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String getSpaceId() {
        return this.spaceId;
    }

    public String getProjectId() {
        return this.projectId;
    }

    public String getVariableId() {
        return this.variableId;
    }
    
    public Double getValue() {
        return this.value;
    }

    public String getTextValue() {
        return this.textValue;
    }

    public Map<String, Object> getExtras() {
        return this.extras;
    }

    public Map<String, Boolean> getFlags() {
        return this.flags;
    }

    public Instant getTime() {
        return this.time;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    @Override
    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public void setSpace(String space) {
        this.space = space;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setVariableId(String variableId) {
        this.variableId = variableId;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public void setFlags(Map<String, Boolean> flags) {
        this.flags = flags;
    }

    public void setTime(Instant time) {
        this.time = time;
    }

    /**
     * Creates a new {@link Builder} for {@link LoggedVariableValue}
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getSpace() {
        return this.space;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    /**
     * Package-private, so outside code must go through builder().build(). It copies ten fields but
     * assigns neither spaceId nor space, leaving both null on the new instance.
     */
    LoggedVariableValue(Builder builder) {
        this.nodeId = builder.nodeId;
        this.projectId = builder.projectId;
        this.project = builder.project;
        this.variableId = builder.variableId;
        this.name = builder.name;
        this.time = builder.time;
        this.value = builder.value;
        this.textValue = builder.textValue;
        this.extras = builder.extras;
        this.flags = builder.flags;
    }

    /**
     * Builder class for {@link LoggedVariableValue}
     */
    @SuppressWarnings("unused")
    public static final class Builder {
        String nodeId;
        String projectId;
        String project;
        String variableId;
        String name;
        Instant time;

        Double value;
        String textValue;

        /**
         * Both maps default to Collections.emptyMap(), which is immutable, so adding entries to
         * the maps of a value built without withExtras/withFlags throws
         * UnsupportedOperationException. Passing null to withExtras or withFlags replaces the
         * default with null.
         */
        Map<String, Object> extras = Collections.emptyMap();
        Map<String, Boolean> flags = Collections.emptyMap();

        Builder() {}

        public Builder withNodeId(String nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public Builder withProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder withProject(String project) {
            this.project = project;
            return this;
        }

        public Builder withVariableId(String variableId) {
            this.variableId = variableId;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withTime(Instant time) {
            this.time = time;
            return this;
        }

        public Builder withValue(Double value) {
            this.value = value;
            return this;
        }

        public Builder withTextValue(String textValue) {
            this.textValue = textValue;
            return this;
        }

        public Builder withExtras(Map<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        public Builder withFlags(Map<String, Boolean> flags) {
            this.flags = flags;
            return this;
        }

        /**
         * No field is validated. Each call returns a new entity, but repeated calls share the same
         * extras and flags map objects.
         */
        public LoggedVariableValue build() {
            return new LoggedVariableValue(this);
        }
    }
}
