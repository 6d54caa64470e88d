package com.elbenia.core

import android.view.View
import common.app.analytics.click.ClickedView

/** This view's click for analytics, named by the view's id, with [text] as what was clicked. */
infix fun View.clicksWith(text: String?) =
    ClickedView(if (id == View.NO_ID) javaClass.simpleName else resources.getResourceEntryName(id), text)
