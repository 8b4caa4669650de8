package launcher.map;

/** The theme palette of MapsInitializer under another name (setBaseColor is inherited). */
public abstract class MapColors extends MapsInitializer {
}
