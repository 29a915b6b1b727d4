/*
 * Holds the fallback value sent as the os query parameter when callers pass none.
 */
package com.galtetor.core.endpoints.account

const val DEFAULT_API_OS = "android"
