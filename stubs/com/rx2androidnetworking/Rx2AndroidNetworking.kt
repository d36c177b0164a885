// Stand-in for Fast Android Networking's Rx2 entry point (not served): starts GET and POST
// request builders.
package com.rx2androidnetworking

object Rx2AndroidNetworking {
    @JvmStatic
    fun get(url: String) = Rx2ANRequest.Builder(url, "GET")

    @JvmStatic
    fun post(url: String) = Rx2ANRequest.Builder(url, "POST")
}
