/*
 * Read-only entity over device_view, with one row per device of any protocol and its connection
 * and project ids already resolved, so lookups need no join through the protocol tables.
 * @Immutable means changes are never flushed, and the soft-delete and space filters apply when
 * enabled on the session. The static helpers all pass their argument to
 * LoggedVariableValueList.xorDecode and return that result; they differ only in name.
 */
package com.garritia.mono.communication.base.model;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.status.ProtocolType;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.Immutable;

/**
 * Read-only view over the devices of every protocol (database view device_view).
 */
@Entity
@Table(name = "device_view")
@Immutable
@Filter(name = BaseModel.SOFT_DELETE_FILTER_NAME)
@Filter(name = SpaceBaseModel.SPACE_FILTER_NAME)
@Getter
public class DeviceView {
    /**
     * device_id is the entity identifier, so two rows with the same id resolve to one instance.
     */
    @Id
    @Column(name = "device_id")
    private String deviceId;

    @Column(name = "space_id")
    private String spaceId;

    @Column(name = "protocol")
    private ProtocolType protocol;

    @Column(name = "conn_id")
    private String connectionId;

    @Column(name = "project_id")
    private String projectId;

    private String name;

    @Column(name = "deleted_dttm")
    private Date deletedDate;

    /**
     * Every helper from here down is the same one-line delegation.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decryptString(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String getTitle(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_KCa(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_eda(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }
}
