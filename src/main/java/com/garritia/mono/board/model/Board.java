/*
 * JPA entity for one board in a board group within a space: its type, a required config string, a
 * header flag, and a position and size that may not be negative. The group is mapped twice, once
 * as a read-only boardGroupId column and once as the owning ManyToOne relation, and setBoardGroup
 * keeps the two in step. Equality and hash combine the base class values with the group id, type
 * and config.
 */
package com.garritia.mono.board.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.board.e.c_zsa;
import com.garritia.mono.communication.base.d.e.d.c_mv;
import com.garritia.mono.config.c_fx;
import com.garritia.mono.shared.model.SpaceBaseModel;
import com.garritia.mono.shared.validations.CheckAtLeastOneNotNull;

import java.util.Objects;
import java.util.StringJoiner;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * This class contains all information about boards
 */

@Entity
@Table(name = "board")
@Getter
@Setter
@CheckAtLeastOneNotNull(fieldNames = {"boardGroupId", "boardGroup"})
public class Board extends SpaceBaseModel {

    // A read-only copy of the join column: JPA writes board_group_id only through boardGroup, and
    // on the Java side setBoardGroup keeps this copy matched.
    @Column(name = "board_group_id", updatable = false, insertable = false)
    private Integer boardGroupId;

    @Id
    @Column(name = "board_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "boardSeq")
    @GenericGenerator(
            name = "boardSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "board_seq"),
                    @Parameter(name = "increment_size", value = "50")
            }
    )
    private Integer id;

    @NotNull
    private c_zsa type;

    @NotBlank
    private String config;

    private Boolean header;
    @Min(0)
    private Float x;
    @Min(0)
    private Float y;
    @Min(0)
    private Float width;
    @Min(0)
    private Float height;

    // Hidden from JSON, so a serialized board exposes only boardGroupId and does not recurse into
    // the group's board set.
    @JsonIgnore
    @ManyToOne(optional = false)
    @JoinColumn(name = "board_group_id")
    private BoardGroup boardGroup;

    @Override
    public int hashCode() {
        // Uses boardGroupId rather than the group object, so hashing and equals do not touch the
        // relation.
        return Objects.hash(super.hashCode(), getBoardGroupId(), getType(), getConfig());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Board))
            return false;
        if (!super.equals(o))
            return false;
        Board board = (Board) o;
        return Objects.equals(getBoardGroupId(), board.getBoardGroupId())
                && getType() == board.getType()
                && Objects.equals(getConfig(), board.getConfig());
    }

    @Override
    public String toString() {
        // The output lists id, group id, type and space, and leaves out config and geometry.
        return new StringJoiner(c_mv.m_sea(""),
                Board.class.getSimpleName() + "[", c_fx.m_sea(""))
                .add("" + id)
                .add("boardGroupId=" + boardGroupId)
                .add("type=" + type)
                .add("space=" + space)
                .toString();
    }

    // A null group, or a group with no id yet, clears boardGroupId. A board attached to an unsaved
    // group therefore keeps a null id until it is set again after the group gets its id.
    public void setBoardGroup(BoardGroup boardGroup) {
        this.boardGroup = boardGroup;
        if (boardGroup != null && boardGroup.getId() != null) {
            this.boardGroupId = boardGroup.getId();
        } else {
            this.boardGroupId = null;
        }
    }
}
