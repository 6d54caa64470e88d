/*
 * A movie listing container that adds nothing to ContentContainer's id and title.
 */
package com.pelmeren.crunchyroll.model

class MovieListing : ContentContainer()
