/*
 * Spring Data repository for recipient rows, marked with EnableSpaceFilter. The finders are
 * derived from method names through the chatMessage relation and the username column.
 */
package com.garritia.mono.chat.repositories;

import com.garritia.mono.chat.model.ChatMessageRecipient;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

@EnableSpaceFilter
public interface ChatRecipientRepository extends BaseJpaRepository<ChatMessageRecipient> {

    /**
     * Spring Data returns null when no row matches and fails if more than one does.
     */
    ChatMessageRecipient findByChatMessageIdAndUsername(String chatMessageId, String username);

    /**
     * Matches any of the given message ids for one user; an empty array gives an empty list.
     */
    List<ChatMessageRecipient> findByUsernameAndChatMessageIdIn(String username, String[] chatMessageIds);

    Page<ChatMessageRecipient> findByUsername(String username, Pageable pageable);
}
