package experiments

import java.io.Serializable

/** An experiment the user takes part in, handed to a screen as an intent extra and recorded with its analytics. */
data class Experiment(val name: String, val variant: String) : Serializable
