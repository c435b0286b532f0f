/*
 * Persists data that arrives from other cluster nodes: log entries, logged variable values, auth
 * attempts, sent mail, sent SMS, fired alarms and chat updates. Each kind is written through its
 * own repository, except alarms, which go through FiredAlarmService. The bean exists only when
 * ins.cluster.enabled is "true". Every receive method follows the same pattern: it raises
 * SyncFlag, does the writes, then clears SyncFlag in a finally block, so the flag is active only
 * while these writes run and is reset even when a write throws. Null input, and for lists empty
 * input, returns before the flag is touched, except in receiveFiredAlarms.
 */
package com.garritia.mono.cluster.replication;

import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.alarm.services.FiredAlarmService;
import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.repositories.AuthAttemptRepository;
import com.garritia.mono.cluster.sync.SyncFlag;
import com.garritia.mono.chat.model.ChatMessage;
import com.garritia.mono.chat.model.ChatMessageRecipient;
import com.garritia.mono.chat.model.ChatMessageRecipientList;
import com.garritia.mono.chat.repositories.ChatRecipientRepository;
import com.garritia.mono.chat.repositories.ChatRepository;
import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;
import com.garritia.mono.communication.base.repositories.LoggedVariableValueRepository;
import com.garritia.mono.log.model.LogEntryList;
import com.garritia.mono.log.repositories.LogRepository;
import com.garritia.mono.mail.model.SentMail;
import com.garritia.mono.mail.repositories.SentMailRepository;
import com.garritia.mono.sms.model.SentSms;
import com.garritia.mono.sms.repositories.SentSmsRepository;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * The {@link ReplicationReceiver} class is responsible for receiving and
 * saving replications.
 */
@Component
@ConditionalOnProperty(value = "ins.cluster.enabled", havingValue = "true")
public class ReplicationReceiver {

    /**
     * These fields are constructor-injected and are not reassigned after construction.
     */
    private final LogRepository logRepository;
    private final AuthAttemptRepository authAttemptRepository;
    private final LoggedVariableValueRepository loggedVariableValueRepository;
    private final FiredAlarmService alarmService;
    private final SentMailRepository sentMailRepository;
    private final SentSmsRepository sentSmsRepository;
    private final ChatRepository chatRepository;
    private final ChatRecipientRepository chatRecipientRepository;

    /**
     * Constructor for replication receiver.
     *
     * @param logRepository              the log repository.
     * @param authAttemptRepository      the auth attempt repository.
     * @param loggedVariableValueRepository the logged variable repository.
     * @param alarmService               the alarm service.
     * @param sentMailRepository         the sent mail repository.
     * @param sentSmsRepository          the sent sms repository.
     * @param chatRepository             the chat repository.
     * @param chatRecipientRepository    the chat recipient repository.
     */
    public ReplicationReceiver(LogRepository logRepository, AuthAttemptRepository authAttemptRepository,
                               LoggedVariableValueRepository loggedVariableValueRepository, FiredAlarmService alarmService,
                               SentMailRepository sentMailRepository, SentSmsRepository sentSmsRepository,
                               ChatRepository chatRepository, ChatRecipientRepository chatRecipientRepository) {
        this.logRepository = logRepository;
        this.authAttemptRepository = authAttemptRepository;
        this.loggedVariableValueRepository = loggedVariableValueRepository;
        this.alarmService = alarmService;
        this.sentMailRepository = sentMailRepository;
        this.sentSmsRepository = sentSmsRepository;
        this.chatRepository = chatRepository;
        this.chatRecipientRepository = chatRecipientRepository;
    }

    /**
     * Saves the entries one at a time, with no transaction declared on this method. An exception
     * from one save stops forEach, so later entries in the list are not attempted, while the
     * finally block still clears the flag.
     */
    public void receiveLogEntries(LogEntryList entries) {
        if (entries != null && !entries.isEmpty()) {
            try {
                SyncFlag.setActive(true);
                entries.forEach(logRepository::save);
            } finally {
                SyncFlag.clear();
            }
        }
    }

    public void receiveLoggedVariables(LoggedVariableValueList values) {
        if (values != null && !values.isEmpty()) {
            try {
                SyncFlag.setActive(true);
                values.forEach(loggedVariableValueRepository::save);
            } finally {
                SyncFlag.clear();
            }
        }
    }

    public void receiveAuthAttempt(AuthAttempt attempt) {
        if (attempt != null) {
            try {
                SyncFlag.setActive(true);
                authAttemptRepository.save(attempt);
            } finally {
                SyncFlag.clear();
            }
        }
    }

    @Transactional
    public void receiveSentMail(SentMail mail) {
        if (mail != null) {
            try {
                SyncFlag.setActive(true);
                sentMailRepository.save(mail);
            } finally {
                SyncFlag.clear();
            }
        }
    }

    @Transactional
    public void receiveSentSms(SentSms sms) {
        if (sms != null) {
            try {
                SyncFlag.setActive(true);
                sentSmsRepository.save(sms);
            } finally {
                SyncFlag.clear();
            }
        }
    }

    /**
     * Takes Object and picks the call by runtime type, testing for a list before a single alarm. A
     * FiredAlarmList goes to handleAll and a FiredAlarm goes to handle. Null, or any other type,
     * matches neither instanceof test, so such a call only sets and clears the flag.
     */
    public void receiveFiredAlarms(Object firedAlarms) {
        try {
            SyncFlag.setActive(true);
            if (firedAlarms instanceof FiredAlarmList)
                alarmService.handleAll((FiredAlarmList) firedAlarms);
            else if (firedAlarms instanceof FiredAlarm)
                alarmService.handle((FiredAlarm) firedAlarms);
        } finally {
            SyncFlag.clear();
        }
    }

    @Transactional
    public void receiveChatUpdate(Object chatUpdate) {
        // Unlike receiveFiredAlarms, a null update returns here before SyncFlag is raised.
        if (chatUpdate == null)
            return;

        try {
            SyncFlag.setActive(true);
            // A ChatMessage goes to chatRepository. A single ChatMessageRecipient goes to
            // chatRecipientRepository, and a ChatMessageRecipientList goes to the same repository
            // in one saveAll call. An update of any other type is ignored without an error.
            if (chatUpdate instanceof ChatMessage)
                chatRepository.save((ChatMessage) chatUpdate);
            else if (chatUpdate instanceof ChatMessageRecipient)
                chatRecipientRepository.save((ChatMessageRecipient) chatUpdate);
            else if (chatUpdate instanceof ChatMessageRecipientList)
                chatRecipientRepository.saveAll((ChatMessageRecipientList) chatUpdate);
        } finally {
            SyncFlag.clear();
        }
    }
}
