package androidx.window.embedding

import android.app.Activity
import android.content.Intent
import java.util.function.Predicate

class a_2(
    @JvmField val b: Any,
    @JvmField val a: Int
) : Predicate<Any> {
    /**
     * a picks how b and item are cast, so a mismatched pair throws ClassCastException.
     */
    override fun test(item: Any): Boolean = when (a) {
        0 -> EmbeddingAdapter.c(b as Set<EmbeddedActivityFilter>, item as Intent)
        1 -> EmbeddingAdapter.b(b as Set<SplitPairFilter>, item as Activity)
        else -> (b as (Any) -> Boolean).invoke(item)
    }
}
