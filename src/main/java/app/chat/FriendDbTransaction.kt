package app.chat

import androidx.constraintlayout.motion.widget.a_2
import com.telratia.koalas.db.FriendDB

class FriendDbTransaction(private val viewModel: ChatViewModel,
                          private val time: Long?) {
    /**
     * time may be null and is passed through unchanged.
     */
    fun run() {
        FriendDB.INSTANCE.runInTransaction(a_2(9, viewModel, time))
    }
}
