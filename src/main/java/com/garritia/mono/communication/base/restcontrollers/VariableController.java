/*
 * Generic base for REST endpoints that create, read, update and delete variables, where each
 * handler forwards its arguments to the one AbstractVariableService given to the constructor and
 * returns that result or a bare status. The four type parameters bind a connection, device, frame
 * and variable type to each other, so a subclass fixes concrete model types and the service it
 * passes in must work on those same types. No class-level request mapping is set here, so every
 * path below is relative to whatever mapping a subclass adds. The static helpers at the end only
 * transform strings and share no state with the handlers.
 */
package com.garritia.mono.communication.base.restcontrollers;

import com.garritia.mono.communication.base.model.values.logged.LoggedVariableValueList;

import com.garritia.mono.communication.base.model.Connection;
import com.garritia.mono.communication.base.model.Device;
import com.garritia.mono.communication.base.model.Frame;
import com.garritia.mono.communication.base.model.Variable;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.communication.base.services.AbstractVariableService;
import com.garritia.mono.mail.sending.MailerProvider;

import jakarta.validation.Valid;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.util.UriComponentsBuilder;

public abstract class VariableController
        <TConnection extends Connection<TDevice>,
                TDevice extends Device<TConnection, TFrame>,
                TFrame extends Frame<TDevice, TVariable>,
                TVariable extends Variable<TFrame, TDevice, TConnection>> {

    /**
     * The only state of the controller. It is final and set once by the constructor, so every
     * handler of an instance works through the same service.
     */
    private final AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService;

    @DeleteMapping("/filter")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariablesByFilter(@Valid @RequestBody VariableFilter variableFilter) {
        variableService.deleteVariablesByFilter(variableFilter);
    }

    public VariableController(AbstractVariableService<TConnection, TDevice, TFrame, TVariable> variableService) {
        this.variableService = variableService;
    }

    /**
     * Spring Data resolves Pageable from the page, size and sort query parameters. For example,
     * ?projectId=p1&page=2&size=20 asks for the third page of 20, because page numbers start at
     * zero.
     */
    @GetMapping("/pages/by-project")
    public Page<TVariable> getVariablesByPages(
            @RequestParam String projectId, Pageable pageable) {
        return variableService.getVariablesPageByProjectId(projectId, pageable);
    }

    @GetMapping
    public Collection<TVariable> getVariables() {
        return variableService.getVariables();
    }

    @PostMapping
    public ResponseEntity<TVariable> createVariable(@Valid @RequestBody TVariable variable, UriComponentsBuilder uriBuilder) {
        // The id for the Location header is read from the entity the service returns, not from the
        // request body, so it is whatever id the service assigned.
        TVariable createdVariable = variableService.createVariable(variable);
        // Answers 201 Created. The location is built from the current request's URI builder plus
        // the path from MailerProvider.decode, with its placeholder expanded by the new id, and
        // the created entity is the response body.
        return ResponseEntity.created(
                uriBuilder.path(MailerProvider.decode("")).buildAndExpand(createdVariable.getId()).toUri()
        ).body(createdVariable);
    }

    @DeleteMapping("/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariable(@PathVariable String variableId) {
        variableService.deleteVariableById(variableId);
    }

    @DeleteMapping("/multi/by-ids")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteVariablesByIds(@RequestParam String[] variableIds) {
        // List.of gives an unmodifiable list and throws NullPointerException on null elements, so
        // the service must not try to change this list. getVariablesByIds below uses Arrays.asList
        // instead, which is a fixed-size view backed by the array.
        this.variableService.deleteVariablesByIds(List.of(variableIds));
    }

    @PutMapping
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void upsertVariables(@Valid @RequestBody List<TVariable> variables) {
        // The boolean argument is fixed at true for every call from this endpoint; what it
        // switches is decided inside bulkSaveVariables.
        variableService.bulkSaveVariables(variables, true);
    }

    @PutMapping("/{variableId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateVariable(@PathVariable String variableId, @Valid @RequestBody TVariable variable) {
        // The path id and the body are handed over separately, so if they disagree, the service's
        // handling decides which one is used.
        variableService.updateVariable(variableId, variable);
    }

    @GetMapping("/by-ids")
    public Collection<TVariable> getVariablesByIds(@RequestParam String[] variableIds) {
        return variableService.getVariablesByIds(Arrays.asList(variableIds));
    }

    @GetMapping("/by-frame")
    public Collection<TVariable> getVariablesByFrameId(@RequestParam String frameId) {
        return variableService.getVariablesByFrameId(frameId);
    }

    @GetMapping("/by-project")
    public Collection<TVariable> getVariablesByProject(@RequestParam String projectId) {
        return variableService.getVariablesByProjectId(projectId);
    }

    /**
     * POST lets the filter travel as a validated JSON body, while paging still comes from query
     * parameters, as in getVariablesByPages.
     */
    @PostMapping("/filter/pages")
    public Page<TVariable> getVariablesByFilter(@Valid @RequestBody VariableFilter variableFilter, Pageable pageable) {
        return variableService.getVariablesByFilter(variableFilter, pageable);
    }

    @GetMapping("/by-project-and-name")
    public TVariable getVariableByName(@RequestParam String projectId, @RequestParam String name) {
        return variableService.getVariableByProjectIdAndName(projectId, name);
    }

    // XOR-decodes the string from its last character backwards, alternating between two keys
    public static String decodeString(Object object) {
        // The cast throws ClassCastException for any non-String argument. A null argument gets
        // past the cast but throws NullPointerException at length().
        String data = (String)object;
        int len = data.length();
        char[] decoded = new char[len];
        int xorFactor = 114;
        int i = len - 1;
        int secXor = 102;
        // The loop works from the end, using key 102 on the last index and 114 on the one before,
        // alternating. For length 3 the indexes 2, 1, 0 get 102, 114, 102; for length 4 the
        // indexes 3, 2, 1, 0 get 102, 114, 102, 114. So the key used at index 0 depends on whether
        // the length is odd or even.
        while (i >= 0) {
            decoded[i] = (char) (data.charAt(i) ^ secXor);
            i--;
            // On odd lengths the first key reaches index 0 last, and this break stops the second
            // key from reading index -1.
            if (i < 0) break;
            decoded[i] = (char) (data.charAt(i) ^ xorFactor);
            i--;
        }
        return new String(decoded);
    }

    @GetMapping("/{variableId}")
    public TVariable getVariable(@PathVariable String variableId) {
        return variableService.getVariableById(variableId);
    }

    /**
     * This and the four helpers after it all return the same result as
     * LoggedVariableValueList.xorDecode for the same input and hold no state.
     */
    public static String decode(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String decodeText(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_Jx(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String m_dS(String input) { return LoggedVariableValueList.xorDecode(input); }

    public static String unscramble(String input) { return LoggedVariableValueList.xorDecode(input); }
}
