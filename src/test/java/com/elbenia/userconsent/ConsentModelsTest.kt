/*
 * Checks the consent models: Gson parses the nested Purposes JSON, toPurpose maps each purpose to
 * a Purpose, and toOneTrustPurposeStatus maps each status back.
 */
package com.elbenia.userconsent

import com.elbenia.userconsent.models.Purpose
import com.elbenia.userconsent.models.PurposeStatus
import com.elbenia.userconsent.onetrust.models.OneTrustData
import com.elbenia.userconsent.onetrust.models.OneTrustPurposeStatus
import com.elbenia.userconsent.onetrust.models.toOneTrustPurposeStatus
import com.elbenia.userconsent.onetrust.models.toPurpose
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test

class ConsentModelsTest {
    private val json = """{"Purposes":{"Purposes":[
        {"Id":"p1","Label":"Analytics","TransactionStatus":"ACTIVE","Topics":[{"Id":"t1","TransactionStatus":"WITHDRAWN"}]},
        {"Id":"p2","Label":"Advertising","Topics":[]}]}}"""

    @Test
    fun consentJsonMapsToPurposesAndBack() {
        val purposes = Gson().fromJson(json, OneTrustData::class.java).oneTrustPurposesContainer.purposes
        assertEquals(OneTrustPurposeStatus.WITHDRAWN, purposes[0].oneTrustTopics[0].transactionStatus)
        val mapped = purposes.map { it.toPurpose() }
        // The second purpose has no TransactionStatus yet maps to WITHDRAWN, and the first stays
        // ACTIVE although its topic is WITHDRAWN.
        assertEquals(listOf(Purpose("Analytics", PurposeStatus.ACTIVE), Purpose("Advertising", PurposeStatus.WITHDRAWN)), mapped)
        // Mapping the statuses back gives the same order and values, so the round trip is lossless
        // for these two.
        assertEquals(listOf(OneTrustPurposeStatus.ACTIVE, OneTrustPurposeStatus.WITHDRAWN), mapped.map { it.status.toOneTrustPurposeStatus() })
    }

    @Test(expected = IllegalArgumentException::class)
    fun unknownConsentStringThrows() {
        // The lowercase spelling is not a known consent string, so fromConsent throws
        // IllegalArgumentException.
        PurposeStatus.fromConsent("active")
    }
}
