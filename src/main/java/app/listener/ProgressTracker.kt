package app.listener

/**
 * Marks the screen whose progress bar ProgressChromeClient drives while a page loads. The client
 * casts it to AgreementDialogFragment and sets the bar directly, so it declares no member.
 */
interface ProgressTracker
