package app.client.common.cast

import com.google.android.gms.cast.framework.CastState

/** Values the cast screens share. */
object CastConstants {
    /** The cast state assumed before the cast framework first reports one. */
    const val INITIAL_CAST_STATE: Int = CastState.NO_DEVICES_AVAILABLE
}
