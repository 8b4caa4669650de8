package app.theme

import launcher.map.MapsInitializer

/** The theme palette of MapsInitializer under the theme store's names (read through to it). */
object LineMaps {
    val ACCENT: Int get() = MapsInitializer.accentColor
    val BASE: Int get() = MapsInitializer.baseColor
    val DEEP: Int get() = MapsInitializer.lineColor
    val SECONDARY: Int get() = MapsInitializer.fillColor
    val STROKE: Int get() = MapsInitializer.strokeColor

    /** Derives the palette from a new base colour. */
    fun applyBase(color: Int) = MapsInitializer.setBaseColor(color)
}
