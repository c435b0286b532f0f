/*
 * Wraps the expression repository with authority checks and persistence rules: lookups by id or
 * name, create, update, delete and bulk create-or-update. Updates copy the incoming entity onto
 * the stored one through ModelUpdater, while new entities are saved as given. Deletions first run
 * checkExpressionDeletable, which refuses any expression still referenced. As a
 * SpaceDeletionHandler the service also wipes expressions in cleanUp.
 */
package com.garritia.mono.expression.service;

import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.expression.repositories.ExpressionRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.exceptions.RelationExistsException;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.space.service.SpaceDeletionHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Read-only transactions are the default; each writing method redeclares Transactional to get a
 * read-write transaction.
 */
@Service
@Transactional(readOnly = true)
@AllArgsConstructor
public class ExpressionService implements SpaceDeletionHandler {

    private final ExpressionRepository expressionRepository;

	private final ModelUpdater modelUpdater;

    @PreAuthorize("hasAuthority('VIEW_EXPRESSION')")
    public Collection<Expression> getExpressions() {
        return this.expressionRepository.findAll();
    }

    @PreAuthorize("hasAuthority('VIEW_EXPRESSION')")
    public Expression getExpression(String expressionId) {
        // Returns null instead of throwing for an unknown id; callers that need an error use
        // getExistingExpression.
        return expressionRepository.findById(expressionId).orElse(null);
    }

	@PreAuthorize("hasAuthority('VIEW_EXPRESSION')")
	public Expression getExistingExpression(String expressionId) {
		return Optional.ofNullable(getExpression(expressionId))
				.orElseThrow(() -> new NotFoundException(("Expression not found with id of " + expressionId)));
	}

    @PreAuthorize("hasAuthority('VIEW_EXPRESSION')")
    public Expression getExpressionByName(String expressionName) {
        // Also returns null when nothing matches, which createOrUpdateExpression treats as a
        // create.
        return this.expressionRepository.findOneByName(expressionName);
    }

    @PreAuthorize("hasAuthority('VIEW_EXPRESSION')")
    public Expression getExistingExpressionByName(String expressionName) {
        return Optional.ofNullable(getExpressionByName(expressionName))
                .orElseThrow(() -> new NotFoundException(("Expression not found with name of " + expressionName)));
    }

    @Transactional
    @PreAuthorize("hasAuthority('UPDATE_EXPRESSION')")
    public void updateExpression(String expressionId, Expression expression) {
        // An unknown id throws NotFoundException before anything is copied; no save follows, so
        // the change is persisted by modifying the managed entity inside this write transaction.
        Expression expressionToUpdate = getExistingExpression(expressionId);

		updateFields(expression, expressionToUpdate);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_EXPRESSION')")
    public Expression createExpression(Expression expression) {
        return expressionRepository.save(expression);
    }

	@Transactional
    @PreAuthorize("hasAuthority('DELETE_EXPRESSION')")
    public void deleteExpression(String expressionId) {
		// An unknown id is ignored, so repeated deletes succeed; a known one is removed only after
		// the relation checks pass.
		Expression expression = this.getExpression(expressionId);
        if(expression != null){
            checkExpressionDeletable(expression);

            this.expressionRepository.delete(expression);
        }

    }

    @Transactional
    @PreAuthorize("hasAuthority('DELETE_EXPRESSION')")
    public void deleteExpressionsByIds(List<String> expressionIds) {
        List<Expression> expressions = this.expressionRepository.findAllById(expressionIds);

        // Every expression is checked before the batch delete, so one referenced expression throws
        // and none of the batch is removed.
        expressions.forEach(this::checkExpressionDeletable);

        this.expressionRepository.deleteAllInBatch(expressions);
    }

    @PreAuthorize("hasAuthority('VIEW_EXPRESSION')")
    public Map<String, Expression> getExpressionsByNames(Set<String> expressionNames) {
        // Collectors.toMap throws IllegalStateException if two fetched expressions share a name.
        return expressionRepository.findByNameIn(expressionNames).stream()
                .collect(Collectors.toMap(Expression::getName, Function.identity()));
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_EXPRESSION') and hasAuthority('UPDATE_EXPRESSION')")
    public void createOrUpdateExpressions(Collection<Expression> expressions) {
        // Null ids and blank names are dropped from the lookup sets; an expression with neither is
        // always created.
        Set<String> ids = expressions.stream()
                .map(BaseModel::getId)
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        Set<String> names = expressions.stream()
                .map(Expression::getName)
                .filter(TextUtils::isNotBlank)
                .collect(Collectors.toSet());

        List<Expression> fetchedExpressions = expressionRepository.findByIdInOrNameIn(ids, names);
        Map<String, Expression> expressionById = fetchedExpressions.stream()
                .collect(Collectors.toMap(Expression::getId, Function.identity()));
        // Keyed maps let each incoming expression find its stored match without further queries; a
        // duplicate key in either map makes toMap throw.
        Map<String, Expression> expressionByName = fetchedExpressions.stream()
                .collect(Collectors.toMap(Expression::getName, Function.identity()));

        List<Expression> expressionList = new ArrayList<>();
        expressions.forEach(expression -> {
            // Id wins over name: an incoming expression with id "x" that matches nothing stays
            // unmatched even if its name exists, and is saved as new; only id-less expressions
            // fall back to the name.
            Expression expressionToUpdate = expression.getId() != null ? expressionById.get(expression.getId())
                    : TextUtils.isNotBlank(expression.getName()) ? expressionByName.get(expression.getName())
					: null;

            // On a match the stored entity, not the incoming one, is updated and queued, so all
            // creates and updates go out in the single bulkSave.
            if (expressionToUpdate != null) {
                updateFields(expression, expressionToUpdate);
                expressionList.add(expressionToUpdate);
            } else {
                expressionList.add(expression);
            }
        });

        expressionRepository.bulkSave(expressionList);
    }

    @Transactional
    @PreAuthorize("hasAuthority('CREATE_EXPRESSION') and hasAuthority('UPDATE_EXPRESSION')")
    public void createOrUpdateExpression(Expression expression) {
        // Same id-then-name precedence as the bulk variant, but with one lookup per call.
        Expression expressionToUpdate = expression.getId() != null ? getExpression(expression.getId())
			: TextUtils.isNotBlank(expression.getName()) ? getExpressionByName(expression.getName())
				: null;

        if (expressionToUpdate != null) {
            updateFields(expression, expressionToUpdate);
        } else {
            saveExpression(expression);
        }
    }

	private Expression saveExpression(Expression expression) {
        return this.expressionRepository.save(expression);
    }

	private void updateFields(Expression expression, Expression expressionToUpdate) {
		// Hands the incoming and stored expressions to ModelUpdater, with an empty string array as
		// the third argument.
		modelUpdater.copyForUpdate(expression, expressionToUpdate, new String[0]);
	}

    /**
     * Checks run in a fixed order and stop at the first non-empty relation, naming only one
     * referencing variable or template in the message.
     */
    private void checkExpressionDeletable(Expression expression) {
        if (!expression.getLogExpressionVariables().isEmpty()) {
            throw new RelationExistsException(
                    "Expression deletion failed. Log expression variable exists: "
                            + expression.getLogExpressionVariables().iterator().next().getName());
        }
        if (!expression.getValueExpressionVariables().isEmpty()) {
            throw new RelationExistsException(
                    "Expression deletion failed. Value expression variable exists: "
                            + expression.getValueExpressionVariables().iterator().next().getName());
        }
        if (!expression.getLogExpressionVariableTemplates().isEmpty()) {
			throw new RelationExistsException(
					"Expression deletion failed. Log expression variable template exists: "
							+ expression.getLogExpressionVariableTemplates().iterator().next().getName());
        }
        if (!expression.getValueExpressionVariableTemplates().isEmpty()) {
			throw new RelationExistsException(
					"Expression deletion failed. Value expression variable template exists: "
							+ expression.getValueExpressionVariableTemplates().iterator().next().getName());
        }
    }

    @Override
    public int getOrder() {
        return 600;
    }

    @Override
    @PreAuthorize("hasAuthority('DELETE_EXPRESSION')")
    @Transactional
    public void cleanUp() {
        // Removes every expression the repository returns without running
        // checkExpressionDeletable.
        expressionRepository.deleteAll();
    }

}
