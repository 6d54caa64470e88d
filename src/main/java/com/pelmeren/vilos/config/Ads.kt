package com.pelmeren.vilos.config

import java.io.Serializable

/**
 * The ad block of the web player's config, sent under "ads". The app sets no ad settings of its
 * own, so it serializes as an empty object.
 */
class Ads : Serializable
