/*
 * Gson model holding the guid of one CMS lookup item.
 */
package com.pelmeren.crunchyroll.api.etp.cms.model

import com.google.gson.annotations.SerializedName

internal class CmsLookupItem(@SerializedName("guid") val guid: String)
