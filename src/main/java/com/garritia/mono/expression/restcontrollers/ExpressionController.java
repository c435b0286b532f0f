/*
 * Serves expressions over HTTP under /api/expressions, passing each request to ExpressionService.
 * It adds only HTTP concerns: status codes, validation of request bodies and the Location header
 * on create. The constructor hands ImportExportService and the EXPRESSION type to the
 * ImportExportController base.
 */
package com.garritia.mono.expression.restcontrollers;

import com.garritia.mono.datasource.sql.model.metadata.IndexMetadata;
import com.garritia.mono.expression.model.Expression;
import com.garritia.mono.expression.service.ExpressionService;
import com.garritia.mono.impexp.importer.ImportExportService;
import com.garritia.mono.impexp.enums.ImportExportType;
import com.garritia.mono.impexp.restcontrollers.ImportExportController;

import jakarta.validation.Valid;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriComponents;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/expressions")
public class ExpressionController extends ImportExportController {

    private final ExpressionService expressionService;

    public ExpressionController(ExpressionService expressionService, ImportExportService importExportService) {
        // Only EXPRESSION is registered with the base class, as an EnumSet holding one value.
        super(importExportService, EnumSet.of(ImportExportType.EXPRESSION));

        this.expressionService = expressionService;
    }

    @GetMapping
    public Collection<Expression> getExpressions() {
        return this.expressionService.getExpressions();
    }

    @GetMapping("/{expressionId}")
    public Expression getExpression(@PathVariable String expressionId) {
        // An unknown id yields a null result rather than a not-found error.
        return this.expressionService.getExpression(expressionId);
    }

    @DeleteMapping("/{expressionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteExpression(@PathVariable String expressionId) {
        // Deleting an unknown id does nothing and still answers 204; an expression that is still
        // referenced makes the service throw RelationExistsException.
        this.expressionService.deleteExpression(expressionId);
    }

    @PostMapping
    public ResponseEntity<Expression> createExpression(@Valid @RequestBody Expression expression, UriComponentsBuilder uriBuilder) {
        Expression createdExpression = this.expressionService.createExpression(expression);

        // The Location URI comes from a path template returned by IndexMetadata.m_So, expanded
        // with the id assigned on save.
        UriComponents uriComponents = uriBuilder.path(IndexMetadata.m_So("")).buildAndExpand(createdExpression.getId());
        return ResponseEntity.created(uriComponents.toUri()).body(createdExpression);
    }

    @PutMapping("/{expressionId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateExpression(@PathVariable String expressionId, @Valid @RequestBody Expression expression) {
        // An unknown id makes the service throw NotFoundException; on success the response is 204
        // with no body.
        this.expressionService.updateExpression(expressionId, expression);
    }

    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteExpressionsByIds(@RequestParam String[] expressionIds) {
        // List.of rejects null elements; ids in the expressionIds parameter that match nothing are
        // skipped by the service.
        this.expressionService.deleteExpressionsByIds(List.of(expressionIds));
    }

}
