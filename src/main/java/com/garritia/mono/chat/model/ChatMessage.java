/*
 * Stores one chat message as a JPA entity in table chat_message; the inherited id maps to a
 * 36-character chat_message_id column that cannot change after insert.
 */
package com.garritia.mono.chat.model;

import com.garritia.mono.shared.model.SpaceBaseModel;

import jakarta.persistence.AttributeOverride;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Table;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Size;

@Entity
@Table(name = "chat_message")
@AttributeOverride(name = "id", column = @Column(name="chat_message_id", length = 36, updatable = false, nullable = false))
public class ChatMessage extends SpaceBaseModel {
    /**
     * Bean Validation rejects null, empty or whitespace-only text and any text over 4000
     * characters.
     */
    @NotBlank
    @Size(max = 4000)
    @Column(name = "content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ChatMessage(String content) {
        this.content = content;
    }

    /**
     * JPA uses this no-argument constructor when it loads rows.
     */
    public ChatMessage() { }
}
