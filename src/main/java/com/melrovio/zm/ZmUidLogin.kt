package com.melrovio.zm

/**
 * The guest login's data.
 */
data class ZmUidLogin(val id: Long)
