/*
 * A simulcast season's id and title, compared by value as a data class.
 */
package com.pelmeren.crunchyroll.model.simulcast

data class SimulcastSeason(val id: String, val title: String)
