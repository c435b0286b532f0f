/*
 * Exposes REST endpoints under /api/custom-menus for a three-level tree: custom menus,
 * second-level items addressed under a menu id, and third-level items addressed under both a menu
 * id and a second-level id. Every handler except import and export passes its path ids and
 * validated bodies to c_ub and returns the result, or 204 No Content for updates and deletes.
 * Import parses an uploaded .xlsx workbook with Apache POI and hands it to c_mq. Export lets c_qs
 * fill a new workbook and returns its bytes.
 */
package com.garritia.mono.custom_menu.restcontrollers;

import com.garritia.mono.communication.base.d.e.e.c_dha;
import com.garritia.mono.communication.base.model.VariableFilter;
import com.garritia.mono.custom_menu.d.c_ub;
import com.garritia.mono.custom_menu.d.d.c_mq;
import com.garritia.mono.custom_menu.d.d.c_qs;
import com.garritia.mono.custom_menu.model.CustomMenu;
import com.garritia.mono.custom_menu.model.SecondCustomMenu;
import com.garritia.mono.custom_menu.model.ThirdCustomMenu;
import com.garritia.mono.shared.exceptions.c_en;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.validation.Valid;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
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
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.UriComponentsBuilder;

@RestController
@RequestMapping("/api/custom-menus")
public class CustomMenuController {

    /**
     * These fields are final and set only in the constructor. Spring calls it with the three beans
     * because it is the class's only constructor.
     */
    private final c_qs customMenuExporter;
    private final c_ub customMenuService;
    private final c_mq customMenuImporter;

    public CustomMenuController(c_ub customMenuService,
                                           c_qs customMenuExporter,
                                           c_mq customMenuImporter) {
        this.customMenuService = customMenuService;
        this.customMenuExporter = customMenuExporter;
        this.customMenuImporter = customMenuImporter;
    }

    /**
     * Both path ids go to m_jr unchanged, menu id first. The response is 204 with no body unless
     * m_jr throws.
     */
    @DeleteMapping("/{customMenuId}/second/{secondCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSecondCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                         @PathVariable("secondCustomMenuId") Integer secondCustomMenuId) {
        customMenuService.m_jr(customMenuId, secondCustomMenuId);
    }

    /**
     * The ids reach m_xx in path order: menu, second-level, then third-level.
     */
    @DeleteMapping("/{customMenuId}/second/{secondCustomMenuId}/third/{thirdCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteThirdCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                        @PathVariable("secondCustomMenuId") Integer secondCustomMenuId,
                                        @PathVariable("thirdCustomMenuId") Integer thirdCustomMenuId) {
        customMenuService.m_xx(customMenuId, secondCustomMenuId, thirdCustomMenuId);
    }

    @PutMapping("/{customMenuId}/second/{secondCustomMenuId}/third/{thirdCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateThirdCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                        @PathVariable("secondCustomMenuId") Integer secondCustomMenuId,
                                        @PathVariable("thirdCustomMenuId") Integer thirdCustomMenuId,
                                        @Valid @RequestBody ThirdCustomMenu thirdCustomMenu) {
        customMenuService.m_wh(customMenuId, secondCustomMenuId, thirdCustomMenuId,
                thirdCustomMenu);
    }

    @PostMapping
    public ResponseEntity<CustomMenu> createCustomMenu(@Valid @RequestBody CustomMenu customMenu,
                                                       UriComponentsBuilder uriBuilder) {
        // The object returned by m_yq replaces the request body. Its id, for example 12, is what
        // buildAndExpand puts into the Location template, and it is also what the 201 Created
        // response carries.
        customMenu = customMenuService.m_yq(customMenu);
        return ResponseEntity.created(uriBuilder
                .path(c_dha.m_sea(""))
                .buildAndExpand(customMenu.getId())
                .toUri()).body(customMenu);
    }

    @PostMapping("/import")
    public ResponseEntity<?> importCustomMenus(@RequestParam("file")MultipartFile file) {
        // An upload with no content gets 400 Bad Request before any parsing. The body text comes
        // from VariableFilter.m_sea.
        if (!file.isEmpty()) {
            // XSSFWorkbook reads the stream as an .xlsx file. Try-with-resources closes the
            // workbook once m_o has returned, whether or not m_o throws.
            try (XSSFWorkbook workbook = new XSSFWorkbook(file.getInputStream())) {
                return ResponseEntity.ok(
                        customMenuImporter.m_o(workbook, null));
            } catch (IOException e) {
                // The method declares no checked exceptions, so an IOException from opening,
                // parsing or closing the workbook is wrapped in c_en, which must therefore be
                // unchecked.
                throw new c_en(e);
            }
        } else {
            return ResponseEntity.badRequest().body(VariableFilter.m_sea(""));
        }
    }

    /**
     * Returns the third-level item from m_hw directly as the 200 response body.
     */
    @GetMapping("/{customMenuId}/second/{secondCustomMenuId}/third/{thirdCustomMenuId}")
    public ThirdCustomMenu getThirdCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                                @PathVariable("secondCustomMenuId") Integer secondCustomMenuId,
                                                @PathVariable("thirdCustomMenuId") Integer thirdCustomMenuId) {
        return customMenuService.m_hw(customMenuId, secondCustomMenuId,
                thirdCustomMenuId);
    }

    @GetMapping("/export")
    public ResponseEntity<byte[]> exportCustomMenus(@RequestParam(
            name = "includeIds", required = false, defaultValue = "false") boolean includeIds)
            throws IOException {
        // The whole workbook is buffered in memory so that its exact byte length can be sent as
        // Content-Length.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try (Workbook workbook = new XSSFWorkbook()) {
            // When the request omits includeIds it is false. m_veb receives it as given and fills
            // the empty workbook.
            customMenuExporter.m_veb(workbook, includeIds);
            // The workbook is written while it is still open inside the try. Closing it afterwards
            // does not change the bytes already in the buffer.
            workbook.write(stream);
        }
        // The extra header's name and value come from c_dha.m_sea and VariableFilter.m_sea. The
        // body is sent as generic binary, with a length equal to the buffered byte count.
        return ResponseEntity.ok()
                .header(c_dha.m_sea(""),
                        VariableFilter.m_sea(""))
                .contentType(MediaType.APPLICATION_OCTET_STREAM)
                .contentLength(stream.size())
                .body(stream.toByteArray());
    }

    /**
     * This route matches only when secondCustomMenuIds is present. Spring binds repeated or
     * comma-separated values, so ?secondCustomMenuIds=3,4 becomes [3, 4].
     */
    @DeleteMapping(value = "/second", params = "secondCustomMenuIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteSecondCustomMenusByIds(@RequestParam("secondCustomMenuIds")
                                               Integer[] secondCustomMenuIds) {
        // List.of turns the array into an unmodifiable list before it reaches m_ap.
        customMenuService.m_ap(List.of(secondCustomMenuIds));
    }

    @PostMapping("/{customMenuId}/second")
    public ResponseEntity<SecondCustomMenu> createSecondCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                                                     @Valid @RequestBody SecondCustomMenu secondCustomMenu,
                                                                     UriComponentsBuilder uriBuilder) {
        // m_et receives the menu id from the path. Its returned item supplies the new id, and the
        // Location template is expanded with the menu id and then that id, for example 5 and 9.
        secondCustomMenu = customMenuService.m_et(customMenuId, secondCustomMenu);
        return ResponseEntity.created(uriBuilder
                .path(c_dha.m_sea(""))
                .buildAndExpand(customMenuId, secondCustomMenu.getId())
                .toUri()).body(secondCustomMenu);
    }

    @GetMapping("/{customMenuId}")
    public CustomMenu getCustomMenu(@PathVariable("customMenuId") Integer customMenuId) {
        return customMenuService.m_q(customMenuId);
    }

    @DeleteMapping(value = "/second/third", params = "thirdCustomMenuIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteThirdCustomMenusByIds(@RequestParam("thirdCustomMenuIds")
                                                        Integer[] thirdCustomMenuIds) {
        // This uses the same binding as the second-level bulk delete: the route matches only when
        // thirdCustomMenuIds is given, and m_pv gets an unmodifiable list.
        customMenuService.m_pv(List.of(thirdCustomMenuIds));
    }

    /**
     * The empty path maps to /api/custom-menus itself. Requiring customMenuIds keeps a bare DELETE
     * on that path from reaching this handler.
     */
    @DeleteMapping(value = "", params = "customMenuIds")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomMenusByIds(
            @RequestParam("customMenuIds") Integer[] customMenuIds) {
        customMenuService.m_pa(List.of(customMenuIds));
    }

    @DeleteMapping("/{customMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void deleteCustomMenu(@PathVariable("customMenuId") Integer customMenuId) {
        customMenuService.m_e(customMenuId);
    }

    @PutMapping("/{customMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                   @Valid @RequestBody CustomMenu customMenu) {
        // The menu id comes from the path, separately from the validated body, and both go to
        // m_cp.
        customMenuService.m_cp(customMenuId, customMenu);
    }

    @PutMapping("/{customMenuId}/second/{secondCustomMenuId}")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void updateSecondCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                         @PathVariable("secondCustomMenuId") Integer secondCustomMenuId,
                                         @Valid @RequestBody SecondCustomMenu secondCustomMenu) {
        customMenuService.m_lh(customMenuId, secondCustomMenuId,
                secondCustomMenu);
    }

    @PostMapping("/{customMenuId}/second/{secondCustomMenuId}/third")
    public ResponseEntity<ThirdCustomMenu> createThirdCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                   @PathVariable("secondCustomMenuId") Integer secondCustomMenuId,
                                   @Valid @RequestBody ThirdCustomMenu thirdCustomMenu,
                                   UriComponentsBuilder uriBuilder) {
        // The returned item's id becomes the last value in the Location URI.
        thirdCustomMenu = customMenuService.m_ed(customMenuId, secondCustomMenuId, thirdCustomMenu);
        // This Location template comes from VariableFilter.m_sea. It is expanded with three values
        // in order: menu id, second-level id, then the new third-level id.
        return ResponseEntity.created(uriBuilder
                .path(VariableFilter.m_sea(""))
                .buildAndExpand(customMenuId, secondCustomMenuId, thirdCustomMenu.getId()).toUri())
                .body(thirdCustomMenu);
    }

    @GetMapping
    public Collection<CustomMenu> getCustomMenus() {
        return customMenuService.m_l();
    }

    @GetMapping("/{customMenuId}/second/{secondCustomMenuId}")
    public SecondCustomMenu getSecondCustomMenu(@PathVariable("customMenuId") Integer customMenuId,
                                                  @PathVariable("secondCustomMenuId") Integer secondCustomMenuId) {
        // The second-level item is looked up through m_uo with both path ids, menu id first.
        return customMenuService.m_uo(customMenuId, secondCustomMenuId);
    }
}
