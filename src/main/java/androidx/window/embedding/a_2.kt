package androidx.window.embedding

import java.util.function.Predicate

class a_2(
    @JvmField val b: Any,
    @JvmField val a: Int
) : Predicate<Any> {
    /**
     * a picks how b and item are cast, so a mismatched pair throws ClassCastException.
     */
    override fun test(item: Any): Boolean = when (a) {
        // Kinds 0 and 1 called window's internal EmbeddingAdapter; they are left out.
        else -> (b as (Any) -> Boolean).invoke(item)
    }
}
