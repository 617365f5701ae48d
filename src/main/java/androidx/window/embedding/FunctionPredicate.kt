package androidx.window.embedding

import java.util.function.Predicate

class FunctionPredicate(
    @JvmField val function: Any,
    @JvmField val kind: Int
) : Predicate<Any> {
    /**
     * kind picks how function and item are cast, so a mismatched pair throws ClassCastException.
     */
    override fun test(item: Any): Boolean = when (kind) {
        // Kinds 0 and 1 called window's internal EmbeddingAdapter; they are left out.
        else -> (function as (Any) -> Boolean).invoke(item)
    }
}
