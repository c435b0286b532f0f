/*
 * Saves one imported expression through ExpressionService.createOrUpdateExpression.
 */
package com.garritia.mono.expression.services.excel;

import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
class ExpressionProcessor implements ItemSaver<Expression> {
	@Autowired
	private ExpressionService expressionService;

	@Override
	public Expression save(Expression item) {
		// Returns the given item rather than any result from the service, so callers see only
		// changes made to that same object.
		expressionService.createOrUpdateExpression(item);
		return item;
	}

}
