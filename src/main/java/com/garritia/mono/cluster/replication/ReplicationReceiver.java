package com.garritia.mono.cluster.replication;

import com.garritia.mono.alarm.model.FiredAlarm;
import com.garritia.mono.alarm.model.FiredAlarmList;
import com.garritia.mono.alarm.services.c_tl;
import com.garritia.mono.auth.model.AuthAttempt;
import com.garritia.mono.auth.repositories.AuthAttemptRepository;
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

    private final LogRepository logRepository;
    private final AuthAttemptRepository authAttemptRepository;
    private final LoggedVariableValueRepository loggedVariableValueRepository;
    private final c_tl alarmService;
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
                               LoggedVariableValueRepository loggedVariableValueRepository, c_tl alarmService,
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

    public void receiveLogEntries(LogEntryList entries) {
        if (entries != null && !entries.isEmpty()) {
            try {
                c_vL.m_aea();
                entries.forEach(logRepository::save);
            } finally {
                c_vL.m_Hea();
            }
        }
    }

    public void receiveLoggedVariables(LoggedVariableValueList values) {
        if (values != null && !values.isEmpty()) {
            try {
                c_vL.m_aea();
                values.forEach(loggedVariableValueRepository::save);
            } finally {
                c_vL.m_Hea();
            }
        }
    }

    public void receiveAuthAttempt(AuthAttempt attempt) {
        if (attempt != null) {
            try {
                c_vL.m_aea();
                authAttemptRepository.save(attempt);
            } finally {
                c_vL.m_Hea();
            }
        }
    }

    @Transactional
    public void receiveSentMail(SentMail mail) {
        if (mail != null) {
            try {
                c_vL.m_aea();
                sentMailRepository.save(mail);
            } finally {
                c_vL.m_Hea();
            }
        }
    }

    @Transactional
    public void receiveSentSms(SentSms sms) {
        if (sms != null) {
            try {
                c_vL.m_aea();
                sentSmsRepository.save(sms);
            } finally {
                c_vL.m_Hea();
            }
        }
    }

    public void receiveFiredAlarms(Object firedAlarms) {
        try {
            c_vL.m_aea();
            if (firedAlarms instanceof FiredAlarmList)
                alarmService.m_GHa((FiredAlarmList) firedAlarms);
            else if (firedAlarms instanceof FiredAlarm)
                alarmService.m_Tga((FiredAlarm) firedAlarms);
        } finally {
            c_vL.m_Hea();
        }
    }

    @Transactional
    public void receiveChatUpdate(Object chatUpdate) {
        if (chatUpdate == null)
            return;

        try {
            c_vL.m_aea();
            if (chatUpdate instanceof ChatMessage)
                chatRepository.save((ChatMessage) chatUpdate);
            else if (chatUpdate instanceof ChatMessageRecipient)
                chatRecipientRepository.save((ChatMessageRecipient) chatUpdate);
            else if (chatUpdate instanceof ChatMessageRecipientList)
                chatRecipientRepository.saveAll((ChatMessageRecipientList) chatUpdate);
        } finally {
            c_vL.m_Hea();
        }
    }
}
