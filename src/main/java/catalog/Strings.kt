package catalog

import java.util.Locale

/** The garage's view of the launcher's translation helper, app.obd.Strings. */
object Strings {
    /** The Locale of the app language; part of the garage thumbnails' cache stamp. */
    val locale: Locale
        get() = app.obd.Strings.locale()

    fun translate(text: String): String = app.obd.Strings.translate(text)
}
