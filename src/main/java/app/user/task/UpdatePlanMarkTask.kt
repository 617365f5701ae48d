/*
 * Saves a plan's new mark through the view model's user service and hands the outcome to the
 * callback on the main thread.
 */
package app.user.task

import com.telratia.koalas.api.user.param.UPlanMarkParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.MarkSaveCallback

/**
 * 修改方案标签
 */
suspend fun updatePlanMarkTask(viewModel: AvatarViewModel, planId: Long, planMark: String, callback: MarkSaveCallback)
{
    try {
        val result = viewModel.userService.updatePlanMark(UPlanMarkParam(planId,planMark))

        // The callback runs on Main, and any thrown Exception, including an I/O error, goes to
        // exceptionHandleTask instead of codeCheckTask.
        withContext(Dispatchers.Main)
        {
            codeCheckTask(result,callback)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main)
        {
            exceptionHandleTask(e,callback)
        }
    }
}
