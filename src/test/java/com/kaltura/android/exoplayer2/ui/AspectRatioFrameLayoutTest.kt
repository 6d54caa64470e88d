/*
 * Measures AspectRatioFrameLayout with exact 1000x1000 specs and a ratio of 2 (width over height)
 * in each resize mode, and checks what its aspect ratio listener reports after a real layout.
 */
package com.kaltura.android.exoplayer2.ui

import android.app.Activity
import android.os.Looper
import android.view.View.MeasureSpec
import com.elbenia.crunchyroie.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AspectRatioFrameLayoutTest {
    private val exactly1000 = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY)

    private fun layout(resizeMode: String): AspectRatioFrameLayout {
        // The mode is set through the XML attribute, so the string must be one of that attribute's
        // enum names.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.resize_mode, resizeMode).build()
        return AspectRatioFrameLayout(RuntimeEnvironment.getApplication(), attrs).apply { setAspectRatio(2f) }
    }

    private fun AspectRatioFrameLayout.measured(): String {
        measure(exactly1000, exactly1000)
        return "${measuredWidth}x$measuredHeight"
    }

    @Test
    fun measuresToTheRatioForEachResizeMode() {
        // With ratio 2, fit and fixed_width keep width 1000 and give height 500; fixed_height and
        // zoom keep height 1000 and widen to 2000; fill ignores the ratio.
        assertEquals("1000x500", layout("fit").measured())
        assertEquals("1000x500", layout("fixed_width").measured())
        assertEquals("2000x1000", layout("fixed_height").measured())
        assertEquals("2000x1000", layout("zoom").measured())
        assertEquals("1000x1000", layout("fill").measured())
        // Under fit a ratio of 0.5 keeps the height instead: 500x1000.
        val tall = layout("fit").apply { setAspectRatio(0.5f) }
        assertEquals("500x1000", tall.measured())
    }

    @Test
    fun reportsTheRatioChangeAfterLayout() {
        val reports = mutableListOf<Triple<Float, Float, Boolean>>()
        val view = layout("fit")
        // The listener gets the target ratio, the view's own ratio and a mismatch flag; reports
        // are posted, so the looper is idled before reading them.
        view.setAspectRatioListener { target, natural, mismatch -> reports += Triple(target, natural, mismatch) }
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        val natural = reports.last().second
        assertEquals(Triple(2f, natural, true), reports.last())
        // Half a percent off the view's own ratio stays within the tolerance, so mismatch turns
        // false.
        view.setAspectRatio(natural * 1.005f)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("within 1% there is no mismatch", Triple(natural * 1.005f, natural, false), reports.last())
    }
}
