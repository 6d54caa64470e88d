package com.pelmeren.crunchyroll.api.etp.index.model

/**
 * Only a path containing "cms" resolves, to `cmsIndex`. Any other path throws
 * `IllegalArgumentException`.
 */
fun EtpIndex.findApiIndex(path: String): ApiIndex {
    return when {
        path.contains("cms") -> cmsIndex
        else -> throw IllegalArgumentException("The path should contain a reference to CMS api: $path")
    }
}
