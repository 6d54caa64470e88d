package t0.h.a

import android.view.ViewGroup
import androidx.core.view.children

/** The direct children of [group], under the shortened name that the tier details screen calls. */
fun s(group: ViewGroup) = group.children
