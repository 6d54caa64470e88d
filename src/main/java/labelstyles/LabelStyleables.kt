package labelstyles

import com.elbenia.crunchyroie.R

/** The tag row's styled attributes, in the index order LabelLayout reads them. */
object LabelStyleables {
    val styleable: IntArray = R.styleable.LabelStyleables
}
