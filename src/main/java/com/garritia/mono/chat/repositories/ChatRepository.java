/*
 * Declares a filtered, paged lookup of chat messages, while the base repository supplies the
 * standard operations for the ChatMessage entity.
 */
package com.garritia.mono.chat.repositories;

import com.garritia.mono.chat.model.ChatMessage;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface ChatRepository extends BaseJpaRepository<ChatMessage> {

    /**
     * Each of the four conditions is skipped when its filter field is null, or empty for the two
     * text fields. The from value is a case-sensitive substring match on createdBy, and content is
     * a case-insensitive substring match. The two dates are inclusive bounds on creationDate. For
     * example, from "ann" matches createdBy "joanna", and content "HI" matches "oh hi". The
     * pageable argument sets the page and sort of the result.
     */
    @Query("select scm from ChatMessage scm where " +
            "(scm.createdBy like concat('%',?#{#sentChatMessageFilter.from},'%') or ?#{#sentChatMessageFilter.from} = '' or ?#{#sentChatMessageFilter.from} is null) and" +
            " (upper(scm.content) like upper(concat('%',?#{#sentChatMessageFilter.content},'%')) or ?#{#sentChatMessageFilter.content} = '' or ?#{#sentChatMessageFilter.content} is null) and" +
            " (scm.creationDate >= ?#{#sentChatMessageFilter.onDateSt} or cast(?#{#sentChatMessageFilter.onDateSt} as binary) is null) and" +
            " (scm.creationDate <= ?#{#sentChatMessageFilter.offDateEn} or cast(?#{#sentChatMessageFilter.offDateEn} as binary) is null) " +
            " ")
    Page<ChatMessage> findSentChatMessagesByFilter(@Param("sentChatMessageFilter") ChatMessageFilter sentChatMessageFilter,
                                                   @Param("pageable") Pageable pageable);
}
