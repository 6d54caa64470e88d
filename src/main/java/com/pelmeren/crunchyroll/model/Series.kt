/*
 * A series container with only ContentContainer's id and title.
 */
package com.pelmeren.crunchyroll.model

class Series : ContentContainer()
