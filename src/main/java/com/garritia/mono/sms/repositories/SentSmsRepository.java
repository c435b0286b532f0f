/*
 * Spring Data JPA repository of SentSms, marked with EnableSpaceFilter, whose one query pages
 * through sent messages that match an SmsFilter.
 */
package com.garritia.mono.sms.repositories;

import com.garritia.mono.shared.aspects.EnableSpaceFilter;
import com.garritia.mono.shared.repositories.BaseJpaRepository;
import com.garritia.mono.sms.model.SentSms;
import com.garritia.mono.sms.model.SmsFilter;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

@EnableSpaceFilter
public interface SentSmsRepository extends BaseJpaRepository<SentSms> {

    /**
     * Each condition passes when its filter field is null, so an empty filter returns every row,
     * and SpEL reads the values from the smsFilter parameter. The casts give the null-checked
     * dates an explicit timestamp type. For example, setting only onDateSt returns messages sent
     * on or after it; both date bounds are inclusive.
     */
    @Query("select s from SentSms s where "
            + "(s.provider = :#{#smsFilter.provider} or :#{#smsFilter.provider} is null) and "
            + "(s.phone = :#{#smsFilter.phone} or :#{#smsFilter.phone} is null) and "
            + "(s.username = :#{#smsFilter.username} or :#{#smsFilter.username} is null) and "
            + "(s.date >= :#{#smsFilter.onDateSt} or cast(:#{#smsFilter.onDateSt} as timestamp) is null) and "
            + "(s.date <= :#{#smsFilter.offDateEn} or cast(:#{#smsFilter.offDateEn} as timestamp) is null)")
    Page<SentSms> findSentSmsMessagesByFilter(@Param("smsFilter") SmsFilter smsFilter, Pageable pageable);
}
