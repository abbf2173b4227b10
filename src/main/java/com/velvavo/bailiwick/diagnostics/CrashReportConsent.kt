package com.velvavo.bailiwick.diagnostics

/**
 * The operator's stored decision about crash-report transmission.
 *
 * Nothing in a report is transmitted unless this reads [ALLOWED].
 */
enum class CrashReportConsent { UNASKED, ALLOWED, DECLINED }
