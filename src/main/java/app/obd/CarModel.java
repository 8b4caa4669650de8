package app.obd;

/**
 * A car of the catalogue (CarCatalog.models): its id, display name, short description and body
 * shape (hatch, crossover, tall). The car picker orders cars by name.
 */
public final class CarModel {
    public final String id;
    public final String name;
    /** The description, e.g. "Hatchback · Hybrid". */
    public final String desc;
    public final String body;

    public CarModel(String id, String name, String desc, String body) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.body = body;
    }
}
