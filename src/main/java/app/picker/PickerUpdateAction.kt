/*
 * Runs the range updates that a change to one picker's value needs, then reports the new time
 * through the owning DateTimePicker.
 */
package app.picker

import app.task.UpdateTask

// type is the index of the picker whose value changed (0 = year ... 5 = second)
class PickerUpdateAction(
    val owner: DateTimePicker,
    val type: Int
) : UpdateTask {

    /**
     * Only year and month change the month's length, so only they refit the days first; a seconds
     * change, or any other type, only reports.
     */
    override fun execute() {
        when (type) {
            0 -> {
                owner.updateDayRange()
                owner.updateAllRanges()
                owner.notifyTimeChanged()
            }
            1 -> {
                owner.updateDayRange()
                owner.updateAllRanges()
                owner.notifyTimeChanged()
            }
            2 -> {
                owner.updateAllRanges()
                owner.notifyTimeChanged()
            }
            3 -> {
                owner.updateAllRanges()
                owner.notifyTimeChanged()
            }
            4 -> {
                owner.updateAllRanges()
                owner.notifyTimeChanged()
            }
            else -> {
                owner.notifyTimeChanged()
            }
        }
    }
}
