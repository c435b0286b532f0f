package com.garritia.mono.script.api;

/**
 * Combines all apis that are exposed to scripts.
 *
 */
public interface GarritiaApi extends 
		ProjectApi, 
		ConnectionApi, 
		VariableApi, 
		TrendApi, 
		AlarmApi, 
		ScriptApi, 
		DataTransferApi, 
		NotificationApi, 
		MapApi, 
		LogApi, 
		UtilsApi, 
		SystemApi, 
		ReportApi,
		ConsoleApi,
		DatasourceApi,
		UserApi,
		KeywordApi,
		LanguageApi {
}
