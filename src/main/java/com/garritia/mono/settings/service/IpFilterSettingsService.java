/*
 * Reads and updates a single IP filter settings record, the one with the lowest id, inside
 * read-write transactions. An update loads the stored record and hands it to ModelUpdater together
 * with the incoming values. The class also carries a static string-decoding helper and three
 * delegating variants.
 */
package com.garritia.mono.settings.service;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.garritia.mono.config.AppBeansConfig;
import com.garritia.mono.settings.model.IpFilterSettings;
import com.garritia.mono.settings.repositories.IpFilterSettingsRepository;
import com.garritia.mono.shared.exceptions.NotFoundException;
import com.garritia.mono.shared.model.ModelUpdater;

import lombok.RequiredArgsConstructor;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@RequiredArgsConstructor
@Transactional
public class IpFilterSettingsService {
    private final IpFilterSettingsRepository ipFilterSettingsRepository;

    private final ModelUpdater modelUpdater;

    
    public IpFilterSettings findSettings() {
        // This Spring Data derived query returns the row with the lowest id, or null when the
        // table is empty.
        return ipFilterSettingsRepository.findFirstByOrderByIdAsc();
    }

    
    public IpFilterSettings getSettingsOrThrow() {
        IpFilterSettings ipFilterSettings = findSettings();
        // Turns the empty-table case into NotFoundException; the message is whatever
        // AppBeansConfig.decode returns for an empty input.
        if (ipFilterSettings == null) {
            throw new NotFoundException(AppBeansConfig.decode(""));
        }
        return ipFilterSettings;
    }

    
    /**
     * Only this method is guarded; findSettings and getSettingsOrThrow can be called without any
     * authority.
     */
    @PreAuthorize("hasAuthority('UPDATE_IP_FILTER_SETTINGS')")
    public void updateIpFilterSettings(IpFilterSettings ipFilterSettings) {
        IpFilterSettings updatedOne = getSettingsOrThrow();
        // Nothing is saved explicitly here. The call receives the incoming object, the stored one
        // and an empty String array. If no row exists, getSettingsOrThrow has already thrown
        // before this point.
        modelUpdater.copyForUpdate(ipFilterSettings, updatedOne, new String[0]);
    }

    // Decodes an obfuscated string: walks from the last character backwards,
    // XOR-ing characters alternately with two fixed keys.
    public static String decode(Object encoded) {
        int unusedKey = 52;
        String text = (String) encoded;
        int length = text.length();
        char[] chars = new char[length];
        int evenKey = 82;
        int index = length - 1;
        int oddKey = 59;
        // Same backward walk with keys 59 and 82. For length 2, index 1 is XOR-ed with 59 and
        // index 0 with 82. Null input throws at length(), and a non-String throws at the cast.
        while (index >= 0) {
            chars[index] = (char) (text.charAt(index) ^ oddKey);
            index--;
            if (index < 0) {
                break;
            }
            chars[index] = (char) (text.charAt(index) ^ evenKey);
            index--;
        }
        return new String(chars);
    }

    /**
     * These three pass their input to BaseInfluxRepository.decodeString, not to the decode method
     * above.
     */
    public static String decodeText(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_CE(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String unscrambleText(Object input) { return BaseInfluxRepository.decodeString(input); }
}
