/*
 * A DownloadState whose result is the downloaded APK file.
 */
package app.download.state

import java.io.File

class ApkResult(val apkFile: File) : DownloadState()
