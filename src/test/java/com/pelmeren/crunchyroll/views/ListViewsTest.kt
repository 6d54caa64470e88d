/*
 * Robolectric tests for list-related views: a collapsing toolbar inside an app bar, a title with a
 * coloured span, an empty-state call to action, a load-more scroll listener on a staggered grid
 * and a frame that forwards window insets. Views go into a shared, resumed activity, and layOut()
 * drains the main looper so pending measure, layout and scroll work is done before each assertion.
 * The empty-state test changes global state through the build manufacturer and the session, and
 * signs out again at its end.
 */
package com.pelmeren.crunchyroll.views

import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.shared.common.presentation.browse.list.BrowseAllListItem
import com.elbenia.crunchyroie.R
import com.google.android.material.appbar.AppBarLayout
import com.pelmeren.crunchyroll.crunchylists.crunchylist.CrunchylistCollapsibleToolbarLayout
import com.pelmeren.crunchyroll.presentation.main.WindowInsetsFrameLayout
import com.pelmeren.crunchyroll.ui.BrowseAllTitleView
import com.pelmeren.crunchyroll.ui.empty.EmptyCtaLayout
import org.robolectric.shadows.ShadowBuild
import signin.SessionManager
import com.pelmeren.crunchyroll.ui.empty.EmptyCtaViewUiModel
import com.pelmeren.crunchyroll.ui.recycler.StaggeredLoadMoreScrollListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The list views and frames, each in a screen, driven as their callers drive them. */
@RunWith(RobolectricTestRunner::class)
class ListViewsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Runs every queued main-looper message, including the layout passes that view changes
     * request.
     */
    private fun layOut() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun crunchylistAppBarDragsOnlyWhileTheListScrollsAndCollapses() {
        val list = RecyclerView(activity)
        val toolbar = Toolbar(activity)
        // scrollableMasterView links the collapsing layout to the list whose nested-scrolling flag
        // decides below whether the app bar may be dragged.
        val collapsing = CrunchylistCollapsibleToolbarLayout(activity).apply { scrollableMasterView = list; addView(toolbar, FrameLayout.LayoutParams(MATCH_PARENT, 50)) }
        val appBar = AppBarLayout(activity).apply {
            addView(collapsing, AppBarLayout.LayoutParams(MATCH_PARENT, 400).apply {
                // SCROLL together with EXIT_UNTIL_COLLAPSED lets the bar scroll away only until
                // the collapsing child reaches its minimum height.
                scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            })
        }
        activity.setContentView(CoordinatorLayout(activity).apply { addView(appBar, CoordinatorLayout.LayoutParams(MATCH_PARENT, 400)) })
        CrunchylistCollapsibleToolbarLayout.attachToolbar(collapsing, toolbar)
        val behavior = (appBar.layoutParams as CoordinatorLayout.LayoutParams).behavior as AppBarLayout.Behavior
        // canDragView is declared on the behavior's superclass and is not public, so reflection
        // reaches it; the behavior asks it before letting a drag move the bar.
        val canDrag = AppBarLayout.Behavior::class.java.superclass.getDeclaredMethod("canDragView", AppBarLayout::class.java).apply { isAccessible = true }
        // With nested scrolling off on the list, dragging is expected to be refused; turning it
        // back on allows it.
        list.isNestedScrollingEnabled = false
        assertEquals(false, canDrag.invoke(behavior, appBar))
        list.isNestedScrollingEnabled = true
        assertEquals(true, canDrag.invoke(behavior, appBar))

        layOut()
        collapsing.collapseAppBar()
        layOut()
        // The 400 px bar stops with 50 px left, the toolbar's height, so the offset is -(400 - 50)
        // = -350, and the toolbar is visible once collapsed.
        assertEquals(-350 to View.VISIBLE, behavior.topAndBottomOffset to toolbar.visibility)
        collapsing.expandAppBar()
        layOut()
        // Expanded, the offset returns to 0 and the toolbar is INVISIBLE rather than GONE, so it
        // still takes its space in the layout.
        assertEquals(0 to View.INVISIBLE, behavior.topAndBottomOffset to toolbar.visibility)
    }

    @Test
    fun browseAllTitleColoursItsForPart() {
        val title = BrowseAllTitleView(activity)
        title.bind(BrowseAllListItem.BrowseAllItem("The Series", "Episode 1"))
        assertEquals("Episode 1 for The Series", title.text.toString())
        val spanned = title.text as Spanned
        val span = spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java).single()
        // One colour span starts at 10, the length of "Episode 1 " (9 characters plus the space),
        // so it covers "for The Series", everything after the episode title.
        assertEquals(activity.getColor(R.color.cr_silver) to 10, span.foregroundColor to spanned.getSpanStart(span))
    }

    @Test
    fun emptyCtaTextsByDeviceAndSignIn() {
        // Any existing string ids serve here; the assertions only need texts that differ from each
        // other.
        val model = EmptyCtaViewUiModel(R.string.go_premium, R.string.start_subscription, R.string.sort, R.string.filter)
        // Texts of the visible views among three fixed ids, in this order, so hidden views drop
        // out.
        fun EmptyCtaLayout.shown() = listOf(R.id.empty_cta_primary_button, R.id.empty_cta_alternative_text, R.id.empty_cta_amazon_create_account)
            .map { findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        // This manufacturer value selects the device-specific set of texts expected next; the
        // other value later selects the general set.
        ShadowBuild.setManufacturer("Amazon")
        val amazon = EmptyCtaLayout(activity, null).apply { presenter.onInit(model) }
        assertEquals(listOf("Start subscription", "Create account"), amazon.shown())
        // Once signed in, the create-account text is gone on the next bind; the session is global,
        // so the test signs out at the end to keep it from leaking into other tests.
        SessionManager.signInForTest(true)
        amazon.presenter.onBind(model)
        assertEquals(listOf("Start subscription"), amazon.shown())
        ShadowBuild.setManufacturer("Google")
        val other = EmptyCtaLayout(activity, null).apply { presenter.onBind(model) }
        assertEquals(listOf("Go Premium", "Sort Filter"), other.shown())
        // An alternative-text id of 0 means there is none, and that text is then expected to be
        // hidden.
        other.presenter.onBind(model.copy(alternativeTextStringRes = 0))
        assertEquals(listOf("Go Premium"), other.shown())
        SessionManager.signInForTest(false)
    }

    @Test
    fun loadMoreIsAskedNearTheEndOncePerGrowth() {
        // Three columns of items at least 100 px high in a 400 px list means 30 items take 10
        // rows, far more than fit, so the first 100 px scroll stays away from the end.
        val manager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        // The adapter reads count each time, so changing it and calling notifyDataSetChanged
        // resizes the list.
        var count = 30
        val list = RecyclerView(activity).apply {
            layoutManager = manager
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(activity).apply { minimumHeight = 100 }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
                override fun getItemCount() = count
            }
        }
        activity.setContentView(list, android.view.ViewGroup.LayoutParams(MATCH_PARENT, 400))
        var loads = 0
        list.addOnScrollListener(StaggeredLoadMoreScrollListener(manager) { loads++ })
        layOut()
        list.scrollBy(0, 100)
        assertEquals(0, loads)
        // Jumping to the last item and then scrolling twice gives exactly one request, so the
        // listener asks once at the end instead of on every scroll event while the item count
        // stays the same.
        list.scrollToPosition(count - 1)
        layOut()
        list.scrollBy(0, 10)
        list.scrollBy(0, 10)
        assertEquals(1, loads)
        // Growing from 30 to 33 items and scrolling is expected to bring no new request, while
        // growing to 60 and reaching the new end brings the second one.
        count = 33
        list.adapter!!.notifyDataSetChanged()
        layOut()
        list.scrollBy(0, 10)
        assertEquals(1, loads)
        count = 60
        list.adapter!!.notifyDataSetChanged()
        layOut()
        list.scrollToPosition(count - 1)
        layOut()
        list.scrollBy(0, 10)
        assertEquals(2, loads)
    }

    @Test
    fun insetsFrameGivesLateChildrenTheInsets() {
        val frame = WindowInsetsFrameLayout(activity, null)
        activity.setContentView(frame)
        layOut()
        var received: WindowInsets? = null
        // The child is added after the frame has been laid out, and received is read right after
        // addView without idling, so the frame must hand the insets to a late child during addView
        // itself.
        frame.addView(FrameLayout(activity).apply { setOnApplyWindowInsetsListener { _, insets -> received = insets; insets } })
        assertEquals(frame.rootWindowInsets.getInsets(WindowInsets.Type.systemBars()), received!!.getInsets(WindowInsets.Type.systemBars()))
    }
}
