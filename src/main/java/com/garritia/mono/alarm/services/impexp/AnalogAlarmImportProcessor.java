/*
 * Acts as the per-item saver for imported analog alarms by handing each one to the analog alarm
 * service.
 */
package com.garritia.mono.alarm.services.impexp;

import com.garritia.mono.alarm.model.AnalogAlarm;
import com.garritia.mono.alarm.services.AnalogAlarmService;
import com.garritia.mono.impexp.excel.ItemSaver;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Saves analog alarms imported from file
 */
@Component
class AnalogAlarmImportProcessor implements ItemSaver<AnalogAlarm> {

    @Autowired AnalogAlarmService analogAlarmService;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AnalogAlarm save(AnalogAlarm item) {
		// Passes false as the service's second save argument and returns the instance the service
		// gives back.
		return analogAlarmService.save(item, false);
	}
}
