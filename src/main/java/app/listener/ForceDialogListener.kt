package app.listener

/**
 * Marks the screen ForceDialog hands over to when the user confirms. The dialog casts it to
 * HomeFragment and calls showLogin, so it declares no member.
 */
interface ForceDialogListener
