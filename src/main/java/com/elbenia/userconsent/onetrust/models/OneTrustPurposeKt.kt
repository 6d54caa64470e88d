/*
 * Converters between the two consent-status enums, and from OneTrust purposes to domain purposes,
 * matched through their shared consent strings.
 */
@file:JvmName("OneTrustPurposeKt")

package com.elbenia.userconsent.onetrust.models

import com.elbenia.userconsent.models.Purpose
import com.elbenia.userconsent.models.PurposeStatus

fun PurposeStatus.toOneTrustPurposeStatus() = OneTrustPurposeStatus.fromConsent(consent)

/**
 * A null transaction status becomes WITHDRAWN; id and topics are not carried over.
 */
fun OneTrustPurpose.toPurpose() = Purpose(
    label = label,
    status = PurposeStatus.fromConsent(
        consent = transactionStatus?.consent ?: OneTrustPurposeStatus.WITHDRAWN.consent
    )
)
