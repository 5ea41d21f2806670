/*
 * Holds the version record the server returns for an update check, including the download url.
 */
package com.soltavex.omnismartlock.network.bean

data class VersionBean(
    val appId: Int,
    val appName: String,
    val content: String,
    val date: Long,
    val id: Int,
    val required: Int,
    val url: String,
    val versionCode: Int,
    val versionName: String
)
