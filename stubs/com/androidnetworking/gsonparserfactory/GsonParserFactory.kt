// Stand-in for Fast Android Networking's Gson parser factory (not served): holds the Gson that
// parses every reply.
package com.androidnetworking.gsonparserfactory

import com.google.gson.Gson

class GsonParserFactory(internal val gson: Gson = Gson())
