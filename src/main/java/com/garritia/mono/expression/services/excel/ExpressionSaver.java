/*
 * Persists a whole batch of imported expressions with one call to
 * ExpressionService.createOrUpdateExpressions.
 */
package com.garritia.mono.expression.services.excel;

import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.impexp.excel.BatchSaver;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExpressionSaver implements BatchSaver<Expression> {
	@Autowired
	private ExpressionService expressionService;

	@Override
	public void saveAll(List<Expression> items) {
		// The list is passed through as is; this method does no filtering, splitting or per-item
		// error handling.
		expressionService.createOrUpdateExpressions(items);

	}

}
