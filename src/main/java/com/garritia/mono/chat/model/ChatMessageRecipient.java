/*
 * JPA entity linking one chat message to one recipient username, with that user's read flag. It is
 * stored in chat_message_recipient, and the inherited id is mapped onto the
 * chat_message_recipient_id column, 36 characters long, which cannot be null or updated. The other
 * inherited state comes from SpaceBaseModel.
 */
package com.garritia.mono.chat.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.SQLRestriction;

/**
 * A chat message as delivered to one user, with whether that user has read it.
 */
@Entity
@Table(name = "chat_message_recipient")
@AttributeOverride(name = "id", column = @Column(name = "chat_message_recipient_id", length = 36, updatable = false, nullable = false))
@Getter
@Setter
@NoArgsConstructor
public class ChatMessageRecipient extends SpaceBaseModel {

    @Column(name = "username", length = 100, nullable = false)
    private String username;

    @Column(name = "is_read", nullable = false)
    private Boolean isRead;

    /**
     * The relation is required in both JPA and the schema, so a recipient row cannot exist without
     * its message.
     */
    @ManyToOne(optional = false)
    @JoinColumn(name = "chat_message_id", nullable = false)
    @SQLRestriction("deleted_dttm IS NULL")
    private ChatMessage chatMessage;

    /**
     * Sets only the three own fields; the id and every inherited field are left to SpaceBaseModel
     * and persistence.
     */
    public ChatMessageRecipient(String username, Boolean isRead, ChatMessage chatMessage) {
        this.username = username;
        this.isRead = isRead;
        this.chatMessage = chatMessage;
    }
}
