package theme;

import launcher.map.MapsInitializer;

/** The theme palette of MapsInitializer under another name: the same, inherited fields. */
public abstract class ThemeColors extends MapsInitializer {
}
