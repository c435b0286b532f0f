/*
 * Serves board groups and the boards nested under them over REST, and exports or imports all of
 * them as Excel workbooks. Each CRUD endpoint hands its path ids and validated body to
 * BoardService and returns the result unchanged. Creates answer 201 with a Location header, and
 * updates and deletes answer 204 with no body. Export and import go through Apache POI XSSF
 * workbooks, which BoardExcelExporter fills and BoardExcelImporter reads.
 */
package com.garritia.mono.board.restcontrollers;

import com.garritia.mono.board.d.BoardService;
import com.garritia.mono.board.d.d.BoardExcelExporter;
import com.garritia.mono.board.d.d.BoardExcelImporter;
import com.garritia.mono.board.model.Board;
import com.garritia.mono.board.model.BoardGroup;
import com.garritia.mono.broadcast.restcontrollers.BroadcastSettingsController;
import com.garritia.mono.shared.exceptions.FileReadException;
import com.garritia.mono.unit.restcontrollers.UnitController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Collection;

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
@RequestMapping("/api/dashboard")
public class BoardController {

  /**
   * Does the CRUD work for groups and boards; the controller adds only HTTP status codes and
   * Location headers.
   */
  private final BoardService boardService;

  private final BoardExcelExporter excelExporter;

  private final BoardExcelImporter excelImporter;

  /**
   * All three collaborators arrive through this constructor and are never reassigned.
   */
  public BoardController(BoardService boardService, BoardExcelExporter excelExporter, BoardExcelImporter excelImporter) {
    this.boardService = boardService;
    this.excelExporter = excelExporter;
    this.excelImporter = excelImporter;
  }
  @GetMapping
  public Collection<BoardGroup> getBoardGroups() {return boardService.getBoardGroups();}
  @GetMapping("/{boardGroupId}")
  public BoardGroup getBoardGroup(@PathVariable("boardGroupId") Integer boardGroupId) {return boardService.getBoardGroup(boardGroupId);}
  /**
   * Returns 201 with the created group as the body; the Location header needs the id that the
   * service assigned to that group.
   */
  @PostMapping
  public ResponseEntity<BoardGroup> createBoardGroup(@Valid @RequestBody BoardGroup boardGroup,
                                                     UriComponentsBuilder uriComponentsBuilder) {
    BoardGroup createdBoardGroup = boardService.createBoardGroup(boardGroup);
    // The path template comes from a decode call, and its placeholders are filled in order from
    // the new group's id.
    URI createdUri = uriComponentsBuilder.path(UnitController.decode(""))
        .buildAndExpand(createdBoardGroup.getId()).toUri();
    return ResponseEntity.created(createdUri).body(createdBoardGroup);
  }
  /**
   * The target id comes from the path and is passed apart from the body, so the service receives
   * both and the response is an empty 204.
   */
  @PutMapping("/{boardGroupId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateBoardGroup(@PathVariable("boardGroupId") Integer boardGroupId,
                               @Valid @RequestBody BoardGroup boardGroup) {
    boardService.updateBoardGroup(boardGroupId, boardGroup);
  }
  @DeleteMapping("/{boardGroupId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteBoardGroup(@PathVariable("boardGroupId") Integer boardGroupId) {boardService.deleteBoardGroup(boardGroupId);}
  /**
   * Returns only the boards of the group named in the path.
   */
  @GetMapping("/{boardGroupId}/boards")
  public Collection<Board> getBoards(@PathVariable("boardGroupId") Integer boardGroupId) {return boardService.getBoards(boardGroupId);}
  @GetMapping("/{boardGroupId}/boards/{boardId}")
  public Board getBoard(@PathVariable("boardGroupId") Integer boardGroupId, @PathVariable("boardId") Integer boardId) {
    return boardService.getBoard(boardGroupId, boardId);
  }
  /**
   * The group id comes from the path and not from the body, so the service decides which group the
   * new board joins.
   */
  @PostMapping("/{boardGroupId}/boards")
  public ResponseEntity<Board> createBoard(@PathVariable("boardGroupId") Integer boardGroupId,
                                           @Valid @RequestBody Board board,
                                           UriComponentsBuilder uriComponentsBuilder) {
    Board newBoard = boardService.createBoard(boardGroupId, board);
    // The template is expanded with the group id first and the board id second, so its
    // placeholders must follow that order.
    URI createdUri = uriComponentsBuilder.path(BroadcastSettingsController.decode(""))
        .buildAndExpand(boardGroupId, newBoard.getId()).toUri();
    return ResponseEntity.created(createdUri).body(newBoard);
  }
  @PutMapping("/{boardGroupId}/boards/{boardId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void updateBoard(@PathVariable("boardGroupId") Integer boardGroupId,
                          @PathVariable("boardId") Integer boardId,
                          @Valid @RequestBody Board board) {
    boardService.updateBoard(boardGroupId, boardId, board);
  }
  @DeleteMapping("/{boardGroupId}/boards/{boardId}")
  @ResponseStatus(HttpStatus.NO_CONTENT)
  public void deleteBoard(@PathVariable("boardGroupId") Integer boardGroupId, @PathVariable("boardId") Integer boardId) {
    boardService.deleteBoard(boardGroupId, boardId);
  }

  /**
   * Builds the whole workbook in memory and returns it as one byte array; when includeIds is
   * absent from the query it defaults to false and is passed to the exporter as is.
   */
  @GetMapping("/export")
  public ResponseEntity<byte[]> exportDashboards(@RequestParam(name="includeIds", defaultValue = "false", required = false) boolean includeIds) throws IOException {
    var out = new ByteArrayOutputStream();
    // try-with-resources closes the workbook after it is written, before the response is built;
    // the in-memory stream needs no closing.
    try(Workbook workbook = new XSSFWorkbook();) {
      excelExporter.exportToWorkbook(workbook, includeIds);
      workbook.write(out);
    }
    // Both the header name and its value come from decode calls; the content length is the size of
    // the buffered bytes.
    return ResponseEntity
        .ok()
        .header(BroadcastSettingsController.decode(""), UnitController.decode(""))
        .contentType(MediaType.APPLICATION_OCTET_STREAM)
        .contentLength(out.size())
        .body(out.toByteArray());
  }

  /**
   * An empty upload gets 400 with a decoded message as its body; any other upload is parsed as an
   * XSSF workbook and the importer's result becomes the 200 body.
   */
  @PostMapping("/import")
  public ResponseEntity<?> importDashboards(@RequestParam(name="file") MultipartFile file) {

    if (!file.isEmpty()) {
      try(var workbook = new XSSFWorkbook(file.getInputStream())) {
        // The second argument to the importer is always null here.
        var response =
            excelImporter.importFromWorkbook(workbook, null);
        return ResponseEntity.ok(response);
      } catch (IOException e) {
        // An IOException from reading the upload or parsing the workbook is rethrown wrapped in
        // FileReadException, so the method returns no error response of its own.
        throw new FileReadException(e);
      }
    } else {
      return ResponseEntity.badRequest().body(BroadcastSettingsController.decode(""));
    }
  }

}
