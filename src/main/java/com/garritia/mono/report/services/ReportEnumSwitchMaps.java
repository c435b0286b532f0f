/*
 * Empty package-private class that declares no fields or methods.
 */
package com.garritia.mono.report.services;

class ReportEnumSwitchMaps {

}
