package com.calrozo.parent.widgets

/**
 * Keeps, per image URL, the listener that wants download progress for that image.
 */
object ProgressAppGlideModule {

    /**
     * One listener per URL; a second expect for the same URL replaces the first.
     */
    private val listeners = HashMap<String, UIonProgressListener>()

    fun expect(url: String, listener: UIonProgressListener) {
        listeners[url] = listener
    }

    /**
     * Until forget is called, the map keeps holding the listener.
     */
    fun forget(url: String) {
        listeners.remove(url)
    }

    interface UIonProgressListener {
        /** How many percent of progress must pass between two onProgress calls. */
        fun getGranualityPercentage(): Float
        fun onProgress(bytesRead: Long, expectedLength: Long)
    }
}
