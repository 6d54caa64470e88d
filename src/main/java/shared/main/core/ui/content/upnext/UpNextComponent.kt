package shared.main.core.ui.content.upnext

/** The up-next part of the player, as other views drive it. */
interface UpNextComponent {
    fun skipToNext()
}
