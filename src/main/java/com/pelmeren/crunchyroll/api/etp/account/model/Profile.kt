/*
 * Default avatar file name, private so only this file can use it.
 */
package com.pelmeren.crunchyroll.api.etp.account.model

private const val DEFAULT_AVATAR = "default.png"
