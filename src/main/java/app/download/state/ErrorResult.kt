/*
 * A DownloadState holding the failure cause, printed as Error(e=...).
 */
package app.download.state

data class ErrorResult(val error: Throwable) : DownloadState() {
  override fun toString(): String = "Error(e=$error)"
}
