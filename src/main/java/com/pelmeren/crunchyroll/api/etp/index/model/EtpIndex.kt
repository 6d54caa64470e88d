package com.pelmeren.crunchyroll.api.etp.index.model

import com.google.gson.annotations.SerializedName

/**
 * The ETP index: the bucket and the signing values of the CMS API.
 */
data class EtpIndex(@SerializedName("cms") val cmsIndex: ApiIndex)

/**
 * Only a path containing "cms" resolves, to `cmsIndex`. Any other path throws
 * `IllegalArgumentException`.
 */
fun findApiIndex(etpIndex: EtpIndex, path: String): ApiIndex {
    return when {
        path.contains("cms") -> etpIndex.cmsIndex
        else -> throw IllegalArgumentException("The path should contain a reference to CMS api: $path")
    }
}
