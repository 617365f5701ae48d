package app.listener

/**
 * Marks the screen that MonkNestedScrollView tells about touches. The view casts it to
 * DiscussFragment to close the keyboard, so it declares no member.
 */
interface CropDialog
