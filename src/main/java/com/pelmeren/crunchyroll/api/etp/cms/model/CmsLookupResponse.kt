/*
 * Gson wrapper exposing the single item of a CMS lookup response.
 */
package com.pelmeren.crunchyroll.api.etp.cms.model

import com.google.gson.annotations.SerializedName

internal class CmsLookupResponse(@SerializedName("item") val item: CmsLookupItem)
