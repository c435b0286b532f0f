/*
 * Saves a whole batch of imported expressions in a single
 * ExpressionService.createOrUpdateExpressions call, leaving the insert-or-update choice for each
 * item to the service.
 */
package com.garritia.mono.expression.impexp;

import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.rowimport.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExpressionListSaver implements BatchSaver<Expression> {

    @Autowired
    private ExpressionService expressionService;

    @Override
    public void saveBatch(List<Expression> batch) {
        expressionService.createOrUpdateExpressions(batch);
    }
}
