package shared.main.core.appstate

/** The state of the app that screens share, such as who is signed in. */
interface ApplicationState {
    val userId: String
}
