package app.task

/**
 * A step run when a picker wheel's value changes.
 */
fun interface UpdateTask {
    fun execute()
}
