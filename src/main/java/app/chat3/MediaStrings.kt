package app.chat3

/**
 * Joins the parts of the chat rows' texts and media addresses, such as MEDIUM_URL and a
 * relative path, or a nickname, a space and a hint. A null part adds nothing.
 */
object MediaStrings {

    fun concat(first: String?, second: String?): String = first.orEmpty() + second.orEmpty()

    fun concatThree(first: String?, second: String?, third: String?): String =
        first.orEmpty() + second.orEmpty() + third.orEmpty()
}
