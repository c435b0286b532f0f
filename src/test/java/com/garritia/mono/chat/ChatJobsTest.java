package com.garritia.mono.chat;

import static org.assertj.core.api.Assertions.assertThat;

import com.garritia.mono.auth.RunAsSecurityExecutor;
import com.garritia.mono.chat.model.ChatMessage;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.chat.model.ChatMessageRecipient;
import com.garritia.mono.chat.services.ChatService;
import com.garritia.mono.space.repositories.SpaceRepository;
import com.garritia.mono.support.TestLogin;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;

/**
 * A chat message is stored with one recipient per user, who can mark it read.
 */
@SpringBootTest
@AutoConfigureMockMvc
class ChatJobsTest {

    @Autowired
    ChatService chatService;

    @Autowired
    RunAsSecurityExecutor runAs;

    @Autowired
    SpaceRepository spaceRepository;

    @Test
    void messageIsStoredDeliveredAndRead() {
        String content = "hello " + UUID.randomUUID();
        AtomicReference<List<ChatMessageRecipient>> received = new AtomicReference<>();
        AtomicReference<List<ChatMessage>> sent = new AtomicReference<>();

        runAs.runWithSpaceAndPermissions(() -> {
            chatService.sendMessage(content, TestLogin.ADMIN);
            received.set(chatService.findRecipientMessages(TestLogin.ADMIN, PageRequest.of(0, 1000)).getContent());
            ChatMessageFilter filter = new ChatMessageFilter();
            filter.setContent(content.toUpperCase());
            sent.set(chatService.findSentMessages(filter, PageRequest.of(0, 10)).getContent());
        }, spaceRepository.findOneByName("default"), "VIEW_ALL_CHAT_MESSAGES");

        assertThat(sent.get()).extracting(ChatMessage::getContent).containsExactly(content);
        ChatMessageRecipient mine = received.get().stream()
                .filter(recipient -> recipient.getChatMessage().getContent().equals(content))
                .findFirst().orElseThrow();
        assertThat(mine.getIsRead()).isFalse();

        runAs.runWithSpaceAndPermissions(() -> chatService.markAsRead(mine.getChatMessage().getId(), TestLogin.ADMIN),
                spaceRepository.findOneByName("default"));
        runAs.runWithSpaceAndPermissions(() -> received.set(
                        chatService.findRecipientMessages(TestLogin.ADMIN, PageRequest.of(0, 1000)).getContent()),
                spaceRepository.findOneByName("default"));
        assertThat(received.get()).filteredOn(recipient -> recipient.getChatMessage().getContent().equals(content))
                .singleElement().satisfies(recipient -> assertThat(recipient.getIsRead()).isTrue());
    }
}
