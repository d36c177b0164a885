// Stand-in for Fast Android Networking's request priority (not served). OkHttp runs every call
// as it comes, so the priority is only carried on the request.
package com.androidnetworking.common

/**
 * Lacks the library's LOW and IMMEDIATE.
 */
enum class Priority { MEDIUM, HIGH }
