package upgradestyles

import com.elbenia.crunchyroie.R

/** The perks layout's attributes: index 0 is "collapsed". */
object PerksStyleables {
    val styleable: IntArray = R.styleable.MegaFanUpgradePerksLayout
}
