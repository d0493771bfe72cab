// Part of the stand-in for the app's API server and cloud file store (see StandInServer.java).
package com.galneria.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Part of the stand-in API server: the area names of the province and city ids the app sends, from
 * the app's own area data (src/main/assets/data/city.json), as "province city".
 */
final class Areas {
    private static final Path CITY_DATA = Paths.get("src", "main", "assets", "data", "city.json");

    private Areas() {
    }

    static String name(JsonObject area) throws Exception {
        String province = area.has("province") ? area.get("province").getAsString() : "";
        String city = area.has("city") ? area.get("city").getAsString() : "";
        if (!Files.exists(CITY_DATA)) {
            return "";
        }
        try (Reader reader = Files.newBufferedReader(CITY_DATA, StandardCharsets.UTF_8)) {
            for (JsonElement p : new JsonParser().parse(reader).getAsJsonArray()) {
                if (p.getAsJsonObject().get("id").getAsString().equals(province)) {
                    String name = p.getAsJsonObject().get("name").getAsString();
                    for (JsonElement c : p.getAsJsonObject().getAsJsonArray("citys")) {
                        if (c.getAsJsonObject().get("id").getAsString().equals(city)) {
                            return name + " " + c.getAsJsonObject().get("name").getAsString();
                        }
                    }
                    return name;
                }
            }
        }
        return "";
    }
}
