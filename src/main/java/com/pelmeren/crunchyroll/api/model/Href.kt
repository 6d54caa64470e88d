/*
 * Gson fills the single href field from the link object's "href" key. Href is Serializable.
 */
package com.pelmeren.crunchyroll.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One entry of a CMS object's `__links__`. toString gives the href itself.
 */
class Href(@SerializedName("href") val href: String) : Serializable {
    override fun toString() = href
}
