/*
 * Persists one node of a custom menu tree as a JPA entity that extends Menu, adding order, content
 * type, icon, target and position columns. Nodes link upward through parent and downward through
 * children, which is the inverse side, so only a child's parent field writes the link to the
 * database. The parent_menu_id column is mapped twice: parent owns it, and parentId is a read-only
 * copy that setParent keeps in step.
 */
package com.garritia.mono.menu.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.garritia.mono.menu.convert.MenuContentType;
import com.garritia.mono.menu.convert.MenuPosition;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;
import jakarta.validation.constraints.Size;

import java.util.HashSet;
import java.util.Set;

@Entity
@Table(name = "custom_menu")
public class CustomMenu extends Menu {

    /**
     * Hidden from JSON so that serializing a node never walks back up to its parent and then down
     * again through children.
     */
    @ManyToOne
    @JsonIgnore
    @JoinColumn(name = "parent_menu_id")
    private CustomMenu parent;

    @Column(name = "parent_menu_id", insertable = false, updatable = false)
    private String parentId;

    @Column(name = "menu_order")
    private Integer menuOrder;

    @Column(name = "content_type")
    private MenuContentType contentType;

    /**
     * Starts empty, so getChildren returns a set rather than null unless setChildren(null) is
     * called; adding a node here alone stores no link.
     */
    @OneToMany(mappedBy = "parent")
    private Set<CustomMenu> children = new HashSet<>();

    @Size(max = 50)
    private String target;

    private String content;

    private String icon;

    private MenuPosition position;

    public MenuContentType getContentType() {
        return contentType;
    }

    public void setContentType(MenuContentType contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public MenuPosition getPosition() {
        return position;
    }

    public void setPosition(MenuPosition position) {
        this.position = position;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getMenuOrder() {
        return menuOrder;
    }

    public void setMenuOrder(Integer menuOrder) {
        this.menuOrder = menuOrder;
    }

    public Set<CustomMenu> getChildren() {
        return children;
    }

    public void setChildren(Set<CustomMenu> children) {
        this.children = children;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public CustomMenu getParent() {
        return parent;
    }

    public void setParent(CustomMenu parent) {
        this.parent = parent;
        // Copies the parent's id so parentId is right before the entity is reloaded; a parent with
        // id "a1" gives "a1", while a null parent or one whose id is still null gives null.
        this.parentId = (parent != null && parent.getId() != null) ? parent.getId() : null;
    }
}
