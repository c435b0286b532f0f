package com.garritia.mono.symbol.services;

import com.garritia.mono.filesystem.model.FileInfo;
import com.garritia.mono.filesystem.storage.FileService;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;
import com.garritia.mono.shared.util.TextUtils;
import com.garritia.mono.space.service.SpaceDeletionHandler;
import com.garritia.mono.symbol.model.Symbol;
import com.garritia.mono.symbol.repositories.SymbolRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional(readOnly = true)
public class SymbolService implements SpaceDeletionHandler {
  private final SymbolRepository symbolRepository;
  private final FileService fileService;
  private final ModelUpdater modelUpdater;

  public SymbolService(SymbolRepository symbolRepository, ModelUpdater modelUpdater,
                       FileService fileService) {
    this.symbolRepository = symbolRepository;
    this.modelUpdater = modelUpdater;
    this.fileService = fileService;
  }

  @PreAuthorize("hasAuthority('VIEW_SYMBOL')")
  public Collection<Symbol> findAllSymbols(){
    return symbolRepository.findAll();
  }

  /**
   * Create new symbol.
   *
   * @param symbol symbol object
   * @param file file object
   * @return the symbol created
   */
  @PreAuthorize("hasAuthority('CREATE_SYMBOL')")
  @Transactional
  public Symbol createSymbol(Symbol symbol, MultipartFile file){
    if (file != null && !file.isEmpty()){
      symbol.setContentFile(storeContentFile(symbol, file));
    }
    return saveSymbol(symbol);
  }

  /**
   * Gets symbol by id.
   *
   * @param id the id of the symbol
   * @return the symbol
   */
  @PreAuthorize("hasAuthority('VIEW_SYMBOL')")
  public Symbol getSymbol(String id){
    return symbolRepository.findById(id).orElse(null);
  }

  /**
   * Get existing symbol.
   *
   * @param id the id of the symbol
   * @return the symbol
   */
  @PreAuthorize("hasAuthority('VIEW_SYMBOL')")
  public Symbol getRequiredSymbol(String id) {
    Symbol symbol = getSymbol(id);
    if (symbol == null) {
      throw new NotFoundException("Symbol not found with id of " + id);
    }

    return symbol;
  }

  @Override
  public int getOrder() {
    return 700;
  }

  @Override
  @Transactional
  @PreAuthorize("hasAuthority('DELETE_SYMBOL')")
  public void cleanUp() {
    List<Symbol> symbols = symbolRepository.findAll();

    for (Symbol symbol : symbols) {
      fileService.deleteFile(symbol.getContentFileId());
    }

    symbolRepository.deleteAll(symbols);
  }

  /**
   * Update symbol by id.
   * @param symbolId id of symbol
   * @param symbol symbol object
   * @param file file
   */
  @PreAuthorize("hasAuthority('UPDATE_SYMBOL')")
  @Transactional
  public void updateSymbol(String symbolId, Symbol symbol, MultipartFile file) {
    Symbol symbolToBeUpdated = getRequiredSymbol(symbolId);

    if(file != null && !file.isEmpty()){
      String fileId = symbolToBeUpdated.getContentFileId();

      if(TextUtils.hasText(fileId)){
        FileInfo fileInfo = fileService.getByIdOrNull(fileId);

        if(fileInfo != null){
          fileInfo.setName("symbol_" + symbol.getName());
          fileService.updateFile(fileId, file, fileInfo);
        } else {
          symbol.setContentFile(storeContentFile(symbol, file));
        }
      } else {
        symbol.setContentFile(storeContentFile(symbol, file));
      }
    }

    copyUpdatableFields(symbol, symbolToBeUpdated);
  }

  /**
   * Save symbol.
   *
   * @param symbol symbol object
   * @return the symbol saved
   */
  private Symbol saveSymbol(Symbol symbol) {
    return symbolRepository.save(symbol);
  }

  /**
   * Copies symbol properties.
   * @param symbol the source symbol
   * @param existingSymbol the existing symbol
   */
  private void copyUpdatableFields(Symbol symbol, Symbol existingSymbol) {
    modelUpdater.copyForUpdate(symbol, existingSymbol, new String[0]);
  }

  /**
   * Store content file.
   * @param symbol the symbol
   * @param file the file
   * @return FileInfo
   */
  private FileInfo storeContentFile(Symbol symbol, MultipartFile file){
    FileInfo contentFileInfo = new FileInfo();
    contentFileInfo.setName("symbol_" + symbol.getName());
    contentFileInfo.setTargetSubdirectory("symbols");
    contentFileInfo = fileService.uploadFile(file, contentFileInfo);
    return contentFileInfo;
  }

  /**
   * Deletes symbol by its id.
   * @param symbolId id of the symbol to be deleted.
   */
  @PreAuthorize("hasAuthority('DELETE_SYMBOL')")
  @Transactional
  public void deleteSymbol(String symbolId){
    Symbol symbol = getSymbol(symbolId);
    if(symbol != null){
      fileService.deleteFile(symbol.getContentFileId());
      symbolRepository.delete(symbol);
    }
  }

  /**
   * Deletes multiple symbols by their ids.
   * @param symbolIds ids of the symbols to be deleted
   */
  @PreAuthorize("hasAuthority('DELETE_SYMBOL')")
  @Transactional
  public void deleteSymbols(List<String> symbolIds) {
    List<Symbol> symbols = symbolRepository.findAllById(symbolIds);
    for (Symbol symbol : symbols) {
      fileService.deleteFile(symbol.getContentFileId());
    }

    symbolRepository.deleteAll(symbols);
  }

  /**
   * Find a single symbol by its name.
   * @param name name of symbol
   * @return symbol object returned
   */
  @PreAuthorize("hasAuthority('VIEW_SYMBOL')")
  public Symbol findSymbolByName(String name){
    return symbolRepository.findOneByName(name);
  }

  @PreAuthorize("hasAuthority('CREATE_SYMBOL') and hasAuthority('UPDATE_SYMBOL')")
  @Transactional
  public void upsertSymbol(Symbol symbol) {
    Symbol existingSymbol = symbol.getId() != null
      ? getSymbol(symbol.getId())
      : TextUtils.hasText(symbol.getName())
      ? findSymbolByName(symbol.getName())
      : null;

    if (existingSymbol != null) {
      copyUpdatableFields(symbol, existingSymbol);
    } else {
      saveSymbol(symbol);
    }
  }

  @PreAuthorize("hasAuthority('CREATE_SYMBOL') and hasAuthority('UPDATE_SYMBOL')")
  @Transactional
  public void upsertSymbols(Collection<Symbol> symbols) {
    Set<String> ids = symbols.stream()
      .map(Symbol::getId)
      .filter(Objects::nonNull)
      .collect(Collectors.toSet());

    Set<String> names = symbols.stream()
      .map(Symbol::getName)
      .filter(TextUtils::hasText)
      .collect(Collectors.toSet());

    List<Symbol> existingSymbols = symbolRepository.findByIdInOrNameIn(ids, names);

    Map<String, Symbol> symbolsById = existingSymbols.stream()
      .collect(Collectors.toMap(Symbol::getId, Function.identity()));

    Map<String, Symbol> symbolsByName = existingSymbols.stream()
      .collect(Collectors.toMap(Symbol::getName, Function.identity()));

    List<Symbol> symbolsToSave = new ArrayList<>();
    for (Symbol symbol : symbols) {
      Symbol existingSymbol = symbol.getId() != null
        ? symbolsById.get(symbol.getId())
        : TextUtils.hasText(symbol.getName())
        ? symbolsByName.get(symbol.getName())
        : null;

      if (existingSymbol != null) {
        copyUpdatableFields(symbol, existingSymbol);
        symbolsToSave.add(existingSymbol);
      } else {
        symbolsToSave.add(symbol);
      }
    }

    symbolRepository.bulkSave(symbolsToSave);
  }
}
