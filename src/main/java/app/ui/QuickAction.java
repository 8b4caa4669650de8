package app.ui;

/**
 * Click bodies of the onyx home layout and of the velocity layout's "Fuel" tile, one per index.
 * Indices 0 to 5 run the same commands as HomeMenuAction 0 to 5. Any other index, such as the 29
 * the "Fuel" tile passes, runs a nearby search for "petrol station", as ShortcutAction's default
 * and MenuAction 17 (the aurora "Fuel" button) do. It is an app.functions.Action because the onyx
 * layout casts its Home and Work shortcut actions to that type.
 */
public final class QuickAction implements app.functions.Action {
    public final int index;
    public final Scene host;

    public QuickAction(Scene host, int index) {
        this.index = index;
        this.host = host;
    }

    @Override
    public final Object call() {
        switch (index) {
            case 0:
                host.host.openMaps();
                return kotlin.Unit.INSTANCE;
            case 1:
                host.host.navHome();
                return kotlin.Unit.INSTANCE;
            case 2:
                host.host.navWork();
                return kotlin.Unit.INSTANCE;
            case 3:
                host.host.voice();
                return kotlin.Unit.INSTANCE;
            case 4:
                host.host.openMaps();
                return kotlin.Unit.INSTANCE;
            case 5:
                host.host.music();
                return kotlin.Unit.INSTANCE;
            default:
                host.host.nearby("petrol station");
                return kotlin.Unit.INSTANCE;
        }
    }
}
