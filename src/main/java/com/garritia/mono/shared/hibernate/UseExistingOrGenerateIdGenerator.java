/*
 * Supplies entity ids for Hibernate. generate asks the entity's persister for an identifier
 * already set on the object and returns it. It falls back to the inherited sequence-based
 * generation only when that identifier is null.
 */
package com.garritia.mono.shared.hibernate;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.enhanced.SequenceStyleGenerator;
import org.hibernate.persister.entity.EntityPersister;

public class UseExistingOrGenerateIdGenerator extends SequenceStyleGenerator {

    @Override
    public Object generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
        EntityPersister entityPersister = session.getEntityPersister(null, object);
        Object id = entityPersister.getClassMetadata().getIdentifier(object, session);

        return id != null ? id : super.generate(session, object);
    }
}
