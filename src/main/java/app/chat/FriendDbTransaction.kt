/*
 * Runs a DispatchRunnable built from the view model and the optional time inside one FriendDB
 * transaction.
 */
package app.chat

import androidx.constraintlayout.motion.widget.DispatchRunnable
import com.telratia.koalas.db.FriendDB

class FriendDbTransaction(private val viewModel: ChatViewModel,
                          private val time: Long?) {
    fun run() {
        FriendDB.INSTANCE.runInTransaction(DispatchRunnable(9, viewModel, time))
    }
}
