package com.galneria.app.widget.citypicker;

/**
 * A city of the bundled area data: its code (e.g. "4403") and name.
 */
public class CityEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
