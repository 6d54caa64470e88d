package com.pelmeren.crunchyroll.cast.session

import com.google.android.gms.cast.framework.CastSession

/** A cast session as the cast listeners receive it. */
class CastSessionWrapper(val castSession: CastSession)
