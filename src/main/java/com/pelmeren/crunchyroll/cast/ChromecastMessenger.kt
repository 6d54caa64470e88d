package com.pelmeren.crunchyroll.cast

import android.os.Handler
import android.os.Looper
import com.pelmeren.crunchyroll.api.GsonHolder
import com.pelmeren.crunchyroll.cast.session.SessionManagerProviderHolder
import com.google.android.gms.cast.framework.CastSession

interface ChromecastMessenger {
    fun sendMessage(event: ChromecastMessage)

    companion object {
        // JvmOverloads lets Java callers omit the session lookup and handler; the defaults use the
        // shared session manager and main looper.
        @JvmOverloads
        fun create(
            channel: String,
            getCastSession: () -> CastSession? = { SessionManagerProviderHolder.get().castSession },
            handler: Handler = Handler(Looper.getMainLooper())
        ): ChromecastMessenger = ChromecastMessengerImpl(channel, getCastSession, GsonHolder.getInstance(), handler)
    }
}
