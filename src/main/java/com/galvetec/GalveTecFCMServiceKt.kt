package com.galvetec

/**
 * Package-level log tag used by GalveTecFCMService.
 */
const val TAG = "GalvetecFCMService"
