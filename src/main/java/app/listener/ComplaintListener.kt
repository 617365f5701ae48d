package app.listener

/**
 * Told by the report dialog once a complaint was accepted; data is the reported item.
 */
interface ComplaintListener {
    fun onComplaintSuccess(data: Any?)
}
