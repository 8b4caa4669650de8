package theme

import launcher.map.MapsInitializer

/** The theme palette of MapsInitializer under the garage's names (read through to it). */
object Palette {
    val accentColor: Int get() = MapsInitializer.accentColor
    val baseColor: Int get() = MapsInitializer.baseColor
    val lineColor: Int get() = MapsInitializer.lineColor
    val shadowColor: Int get() = MapsInitializer.shadowColor
    val strokeColor: Int get() = MapsInitializer.strokeColor
    /** The glow under the day stage: the day accent, shadowColor. */
    val dayShadowColor: Int get() = MapsInitializer.shadowColor
}
