// Stand-in for fragment-ktx's FragmentManager.commit (androidx.fragment:fragment-ktx is not served): the one
// extension the app calls, doing the same work on the real FragmentManager.
@file:JvmName("FragmentManagerKt")
package androidx.fragment.app

inline fun FragmentManager.commit(allowStateLoss: Boolean = false, body: FragmentTransaction.() -> Unit) {
    val transaction = beginTransaction()
    transaction.body()
    if (allowStateLoss) transaction.commitAllowingStateLoss() else transaction.commit()
}
