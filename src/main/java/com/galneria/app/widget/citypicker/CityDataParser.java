package com.galneria.app.widget.citypicker;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.galneria.app.utils.MFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Reads the provinces and their cities from city.json, which ships in assets/data and which the
 * launch screen copies into the internal data directory.
 */
public final class CityDataParser {

    static final String FILE_NAME = "city.json";

    private CityDataParser() {
    }

    /**
     * The provinces in file order, or null while the file is missing or unreadable.
     */
    public static ArrayList<ProvinceEntity> getProvinces() {
        File file = new File(MFileUtils.getInternalDataDirectory(), FILE_NAME);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<ProvinceEntity>>() {
            }.getType());
        } catch (IOException | JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
