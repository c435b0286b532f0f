package com.garritia.mono.settings.service;

import com.garritia.mono.auth.security.IpAddressMatcher;
import com.garritia.mono.chat.restcontrollers.ChatController;
import com.garritia.mono.filesystem.service.FileInfoService;
import com.garritia.mono.settings.exceptions.SettingsException;
import com.garritia.mono.settings.model.LoginSettings;
import com.garritia.mono.settings.repositories.LoginSettingsRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * service for login settings related operations.
 *
 */
@Service
@Transactional
public class LoginSettingsService {

    private final FileInfoService fileService;

    private final LoginSettingsRepository loginSettingsRepository;

    private final ModelUpdater modelUpdater;

    private static final String[] ignoredUpdateFields = new String[]{ChatController.unscramble("")};

    public LoginSettingsService(FileInfoService fileService, LoginSettingsRepository loginSettingsRepository,
                                ModelUpdater modelUpdater) {
        this.fileService = fileService;
        this.loginSettingsRepository = loginSettingsRepository;
        this.modelUpdater = modelUpdater;
    }

    /**
     * finds the login settings
     * @return  login settings
     */
    public LoginSettings findLoginSettings() {
        return loginSettingsRepository.findFirstByOrderByIdAsc();
    }

    /**
     * gets the login settings
     * @return  login settings
     */
    public LoginSettings getLoginSettings() {
        LoginSettings loginSettings = this.findLoginSettings();
        if (loginSettings == null) {
            throw new NotFoundException(ChatController.unscramble(""));
        }
        return loginSettings;
    }

    /**
     * updates the login settings with new login settings.
     * @param   loginSettings new login settings model
     * @param   imageFile file of image
     */
    @PreAuthorize("hasAuthority('UPDATE_LOGIN_SETTINGS')")
    public void updateLoginSettings(LoginSettings loginSettings, MultipartFile imageFile) {
        // get the current login settings to be updated from database
        LoginSettings savedLoginSettings = this.getLoginSettings();

        // hold the old image file name so we can delete the file if image was updated
        String oldImageFileName = savedLoginSettings.getImageFileName();

        try {
            // check if image was updated
            if (imageFile != null && !imageFile.isEmpty()) {
                // upload the image file and get its name
                String newImageFileName = fileService.uploadFile(imageFile);

                // refer to the uploaded file in database
                savedLoginSettings.setImageFileName(newImageFileName);

                // if there was an old image we need to delete it.
                if (StringUtils.hasText(oldImageFileName) && !oldImageFileName.equals(newImageFileName)) {
                    fileService.deleteStoredFile(oldImageFileName);
                }
            }
        } catch (Exception e) {
            throw new SettingsException(IpAddressMatcher.unscramble(""), e);
        }

        // copy the updated fields from updated settings to saved ones
        modelUpdater.copyForUpdate(loginSettings, savedLoginSettings, ignoredUpdateFields);
    }
}
