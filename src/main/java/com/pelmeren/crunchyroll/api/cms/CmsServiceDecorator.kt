/*
 * Wraps a CmsService, delegating every call except getPanels. That call's comma-separated id list
 * is split into groups no larger than the configured chunk size, and the groups are fetched
 * concurrently.
 */
package com.pelmeren.crunchyroll.api.cms

import app.common.core.config.AppConfig
import com.pelmeren.crunchyroll.api.etp.model.ApiCollection
import com.pelmeren.crunchyroll.model.Panel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

internal class CmsServiceDecorator(
    val cmsService: CmsService,
    val chunkSize: Int = AppConfig.instance.get(
        "objects_max_ids_per_request_allowed",
        Int::class.javaObjectType
    ) as Int
) : CmsService by cmsService {
    // Panels are requested in chunks of at most chunkSize ids, in parallel
    override suspend fun getPanels(
        panelIds: String,
        fields: String?
    ): ApiCollection<Panel> = coroutineScope {
        // Example: ids "a,b,c,d,e" with chunkSize 2 give three calls, for "a,b", "c,d" and "e".
        // Their items are concatenated in chunk order. An empty string still makes one call.
        // chunkSize must be positive, or chunked throws. If any call fails, coroutineScope cancels
        // the others and rethrows.
        ApiCollection(
            panelIds.split(",")
                .chunked(chunkSize)
                .map {
                    async { cmsService.getPanels(it.joinToString(","), fields) }
                }.awaitAll().flatMap { it.items })
    }
}
