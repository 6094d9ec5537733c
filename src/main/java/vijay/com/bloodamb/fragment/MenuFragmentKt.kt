@file:JvmName("MenuFragmentKt")

package vijay.com.bloodamb.fragment

import android.support.transition.Explode
import android.view.Window

// Does nothing: the support-library Explode cannot be set as a framework window transition.
internal fun Window.setEnterTransition(explode: Explode) {
}
