/*
 * Sending a message saves it, then saves one unread recipient row for every username, then pushes
 * a CHAT_MESSAGE notification to all SSE clients. Recipients mark their rows read one at a time or
 * in bulk. The recipient and sent-message queries pass straight through to the two repositories.
 * As a space deletion handler, the service empties both tables. Methods run in the class-level
 * read-only transaction unless they declare their own writable one.
 */
package com.garritia.mono.chat.services;

import com.garritia.mono.chat.model.ChatMessage;
import com.garritia.mono.chat.model.ChatMessageFilter;
import com.garritia.mono.chat.model.ChatMessageRecipient;
import com.garritia.mono.chat.repositories.ChatRecipientRepository;
import com.garritia.mono.chat.repositories.ChatRepository;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.space.service.SpaceDeletionHandler;
import com.garritia.mono.user.service.UserService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class ChatService implements SpaceDeletionHandler {
    private final ChatRepository chatRepository;
    private final ChatRecipientRepository chatRecipientRepository;
    private final SseNotificationService notificationService;
    private final UserService userService;

    public ChatService(ChatRepository chatRepository, ChatRecipientRepository chatRecipientRepository,
                       SseNotificationService notificationService, UserService userService) {
        this.chatRepository = chatRepository;
        this.chatRecipientRepository = chatRecipientRepository;
        this.notificationService = notificationService;
        this.userService = userService;
    }

    @Override
    @Transactional
    @PreAuthorize("hasAuthority('DELETE_CHAT_MESSAGES')")
    public void cleanUp() {
        // Each recipient row references a chat message, so recipients are removed before messages
        // and no row is left pointing at a deleted message.
        chatRecipientRepository.deleteAll();
        chatRepository.deleteAll();
    }

    /**
     * Mark single chat as read
     *
     * @param chatMessageId The chat message id
     * @param username      The username
     */
    @Transactional
    public void markAsRead(String chatMessageId, String username) {
        ChatMessageRecipient chatMessageRecipient = chatRecipientRepository.findByChatMessageIdAndUsername(chatMessageId, username);
        // No save call is needed: the row is a managed entity inside this writable transaction, so
        // the flag change is flushed at commit.
        chatMessageRecipient.setIsRead(true);
    }

    @Override
    public int getOrder() {
        // This is a constant expression: the AND keeps only the bits set in both operands, so
        // 0x23FE & 0x5EBD = 0x02BC, which is 700.
        return 0x23FE & 0x5EBD;
    }

    /**
     * Mark more than one chat as read
     *
     * @param chatMessageIds Chat message ids
     * @param username       The username
     */
    @Transactional
    public void markAllAsRead(String[] chatMessageIds, String username) {
        // Only rows that belong to this username and whose message id is in the array are loaded,
        // so ids of messages held by other users change nothing.
        List<ChatMessageRecipient> chatMessageRecipientList = chatRecipientRepository
                .findByUsernameAndChatMessageIdIn(username, chatMessageIds);
        // As in markAsRead, dirty checking at commit persists the flags.
        chatMessageRecipientList.forEach(chatMessageRecipient -> chatMessageRecipient.setIsRead(true));
    }

    @Transactional
    public void sendMessage(String content, String sender) {
        ChatMessage chatMessage = new ChatMessage(content);
        // The instance returned by save is kept, so the recipients and the notification reference
        // the persisted message and its id.
        chatMessage = chatRepository.save(chatMessage);

        saveRecipients(chatMessage);
        notificationService.broadcastToAll(new Notification(NotificationType.CHAT_MESSAGE, chatMessage));
    }

    public Page<ChatMessageRecipient> findRecipientMessages(String username, Pageable pageable) {
        return chatRecipientRepository.findByUsername(username, pageable);
    }

    @PreAuthorize("hasAuthority('VIEW_ALL_CHAT_MESSAGES')")
    public Page<ChatMessage> findSentMessages(ChatMessageFilter chatMessageFilter, Pageable pageable) {
        return chatRepository.findSentChatMessagesByFilter(chatMessageFilter, pageable);
    }

    private void saveRecipients(ChatMessage chatMessage) {
        List<ChatMessageRecipient> recipients = new ArrayList<>();
        // No username is excluded, so the sender also gets an unread row.
        for (String username : userService.findAllUsernames()) {
            recipients.add(new ChatMessageRecipient(username, false, chatMessage));
        }

        // All rows are written in one saveAll call inside the caller's transaction.
        chatRecipientRepository.saveAll(recipients);
    }
}
