/*
 * Verifies teamCode through teamCodeService on the caller's dispatcher. On the main dispatcher, it
 * then forwards the result through ResultDataForwarder, or turns any exception into a failed RV
 * through NetworkFailureReporter.
 */
package app.member

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import register.InviteCodeCallback

class VerifyTeamCodeJob(
    private val repository: RegisterPayViewModel,
    private val teamCode: Int,
    private val callback: InviteCodeCallback
) {
    suspend fun execute() {
        try {
            val result = repository.teamCodeService.verifyCode(teamCode)
            withContext(Dispatchers.Main) {
                ResultDataForwarder(result, callback).run()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                NetworkFailureReporter(e, callback).execute()
            }
        }
    }
}
