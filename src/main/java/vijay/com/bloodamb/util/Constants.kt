/*
 * Short names for three Android permission strings, kept as compile-time constants.
 */
package vijay.com.bloodamb.util

import android.Manifest

object Constants {

    const val CALL = Manifest.permission.CALL_PHONE

    const val WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE

    const val RECORD_AUDIO = Manifest.permission.RECORD_AUDIO
}
