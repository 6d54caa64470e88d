/*
 * Single callback a host implements to be told that the enable-mature-content action was clicked.
 */
package com.pelmeren.crunchyroll.ui

interface MatureDialogListener {
    fun onEnableMatureContentClick()
}
