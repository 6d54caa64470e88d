package com.pelmeren.crunchyroll.ui.toolbarmenu

import androidx.appcompat.view.menu.ActionMenuItemView

/** The toolbar's settings button as laid out, for views that anchor to it. */
data class MenuButtonData(val view: ActionMenuItemView)
