package com.melrovio.zm

/**
 * The register server's answer.
 */
data class ZmBackRegister(val code: Int, val msg: String)
