package com.galneria.app.widget.citypicker;

import java.util.ArrayList;

/**
 * A province of the bundled area data: its code (e.g. "44"), name and cities.
 */
public class ProvinceEntity {

    private String id;
    private String name;
    private ArrayList<CityEntity> citys;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<CityEntity> getCitys() {
        return citys;
    }
}
