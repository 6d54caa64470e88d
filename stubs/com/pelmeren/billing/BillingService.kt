// Stand-in for the store's billing service (the subscriptions sold in the app), which can't be had
// here. It lists the products of products.json beside this file and answers every purchase unpaid:
// nothing is bought and no money is taken. Only a test's own call to answerPaidForTest makes it
// answer paid; nothing in the app calls that.
package com.pelmeren.billing

import com.google.gson.Gson
import java.io.File

/** A subscription product: [billingPeriod] and [freeTrialPeriod] are ISO 8601 periods ("P1M", "P7D"). */
data class Product(
    val sku: String,
    val title: String,
    val description: String,
    val price: String,
    val billingPeriod: String,
    val freeTrialPeriod: String,
    val benefits: List<String>
)

/** A paid purchase of [sku]. */
data class Purchase(val sku: String, val orderId: String)

object BillingService {
    /** The data file the products are read from. */
    var productsFile = File("stubs/com/pelmeren/billing/products.json")

    private var answersPaid = false
    private val purchases = mutableListOf<Purchase>()

    /** The products for sale; throws an IOException when they cannot be read. */
    fun products(): List<Product> = Gson().fromJson(productsFile.readText(), Array<Product>::class.java).toList()

    /** Buys [sku]: null (unpaid), unless a test has asked for paid answers. */
    fun purchase(sku: String): Purchase? =
        if (answersPaid) Purchase(sku, "stand-in-order-${purchases.size + 1}").also { purchases += it } else null

    /** The user's paid purchases, latest last. */
    fun purchases(): List<Purchase> = purchases

    /** For tests only: purchases are answered paid from now on, or unpaid again (which forgets the paid ones). */
    fun answerPaidForTest(paid: Boolean) {
        answersPaid = paid
        if (!paid) purchases.clear()
    }
}
