/*
 * Saves one imported expression by handing it to ExpressionService.createOrUpdateExpression, so
 * the service, not this class, decides between insert and update.
 */
package com.garritia.mono.expression.impexp;

import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.rowimport.ModelSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ExpressionItemSaver implements ModelSaver<Expression> {

    @Autowired
    private ExpressionService expressionService;

    @Override
    public void saveModel(Expression expression) {
        expressionService.createOrUpdateExpression(expression);
    }
}
