/*
 * Edits constraints by a round trip: clone copies the layout's current constraints so that block
 * changes only what it touches, and applyTo writes them back.
 */
package views

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/** Changes this layout's constraints: its current set, changed by [block], applied back. */
fun ConstraintLayout.modifyConstraints(block: ConstraintSet.() -> Unit) {
    val constraints = ConstraintSet()
    constraints.clone(this)
    constraints.block()
    constraints.applyTo(this)
}
