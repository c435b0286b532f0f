/*
 * An ArrayList of recipients given its own type so that it can be passed around as a single
 * object.
 */
package com.garritia.mono.chat.model;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of chat message recipients that travels as one object.
 */
public class ChatMessageRecipientList extends ArrayList<ChatMessageRecipient> {

    /**
     * Copies the elements of the given collection into the new list.
     */
    public ChatMessageRecipientList(Collection<? extends ChatMessageRecipient> recipients) {
        super(recipients);
    }

    public ChatMessageRecipientList() {
        super();
    }
}
