/*
 * Reads stored sent mails page by page through one JPQL query in which every filter field is
 * optional. The repository carries the EnableSpaceFilter annotation, and MailService calls it for
 * both saving and listing.
 */
package com.garritia.mono.mail.repositories;

import com.garritia.mono.mail.model.MailFilter;
import com.garritia.mono.mail.model.SentMail;
import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface SentMailRepository extends BaseJpaRepository<SentMail> {
    /**
     * For from, to and subject, a condition drops out when its filter value is null or an empty
     * string, and a set value must match exactly. For the dates, the value is cast to binary and
     * tested for null, and a set date acts as an inclusive bound. Example: if only to and onDateSt
     * are set, the query returns mails to that address dated on or after onDateSt.
     */
    @Query("select fa from SentMail fa where "
            + "(fa.from = ?#{#mailFilter.from} or ?#{#mailFilter.from} = '' or ?#{#mailFilter.from} is null) and "
            + "(fa.to = ?#{#mailFilter.to} or ?#{#mailFilter.to} = '' or ?#{#mailFilter.to} is null) and "
            + "(fa.subject = ?#{#mailFilter.subject} or ?#{#mailFilter.subject} = '' or ?#{#mailFilter.subject} is null) and "
            + "(fa.date >= ?#{#mailFilter.onDateSt} or cast(?#{#mailFilter.onDateSt} as binary) is null) and "
            + "(fa.date <= ?#{#mailFilter.offDateEn} or cast(?#{#mailFilter.offDateEn} as binary) is null)  "
    )
    Page<SentMail> findSentMailsByFilter(@Param("mailFilter") MailFilter mailFilter, @Param("pageable") Pageable pageable);
}
