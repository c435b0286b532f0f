package com.garritia.mono.shared.repositories;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Collection;

import org.junit.jupiter.api.Test;
import org.springframework.transaction.annotation.AnnotationTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionAttribute;

/**
 * A bulk save called without a transaction of its own writes in a read-write one, not in the inherited read-only one.
 */
class BaseJpaRepositoryImplTest {

    @Test
    void bulkSaveRunsInAReadWriteTransaction() throws Exception {
        TransactionAttribute attribute = new AnnotationTransactionAttributeSource().getTransactionAttribute(
                BaseJpaRepositoryImpl.class.getMethod("bulkSave", Collection.class), BaseJpaRepositoryImpl.class);

        assertThat(attribute).isNotNull();
        assertThat(attribute.isReadOnly()).isFalse();
    }
}
