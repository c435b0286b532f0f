/*
 * JPA entity for a named group of boards within a space, with a rank and a color. It owns its
 * boards: every persistence operation cascades to them, and a board removed from the set is
 * deleted as an orphan. Equality and hash use only the base class values and the name.
 */
package com.garritia.mono.board.model;

import com.garritia.mono.job.e.c_fj;
import com.garritia.mono.license.model.License;
import com.garritia.mono.shared.model.SpaceBaseModel;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Size;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * This class contains all information about board groups
 */

@Entity
@Table(name = "board_group")
@Getter
@Setter
public class BoardGroup extends SpaceBaseModel {

    /**
     * Board.boardGroup owns the join column. To attach a board, add it here and also call its
     * setBoardGroup with this group, or the relation and boardGroupId fall out of step.
     */
    @OneToMany(mappedBy = "boardGroup", cascade = CascadeType.ALL, orphanRemoval = true)
    private Set<Board> boards = new HashSet<>();

    @Id
    @Column(name = "board_group_id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "boardGroupSeq")
    @GenericGenerator(
            name = "boardGroupSeq",
            strategy = "com.garritia.mono.shared.hibernate.UseExistingOrGenerateIdGenerator",
            parameters = {
                    @Parameter(name = "sequence_name", value = "board_group_seq"),
                    @Parameter(name = "increment_size", value = "50")
            }
    )
    private Integer id;

    /**
     * The name must be non-blank and at most 100 characters. equals calls getName().equals, so it
     * needs a non-null name on this object.
     */
    @NotBlank
    @Size(max = 100)
    private String name;

    private Integer rank;

    private String color;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof BoardGroup))
            return false;
        if (!super.equals(o))
            return false;
        BoardGroup that = (BoardGroup) o;
        return getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), getName());
    }

    @Override
    public String toString() {
        // Lists id, name, rank and space but not the boards, so printing a group does not walk its
        // board set.
        final StringJoiner sj = new StringJoiner(License.m_sea(""),
                BoardGroup.class.getSimpleName() + "[", c_fj.m_sea(""))
                .add("" + id)
                .add("name='" + name + "'")
                .add("rank=" + rank)
                .add("space=" + space);
        return sj.toString();
    }
}
