/* Stand-in for the native libraries that AppActivity loads (GtImSdk, GCloudVoice, wlgame): an empty shared library. */
