package app.download.state

/**
 * One step of the APK download as the download flow emits it: Idle (started), Downloading
 * (progress), ApkResult (file ready), Finished (cancelled) or ErrorResult.
 */
abstract class DownloadState
