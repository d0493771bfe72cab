package com.galneria.standin;

import com.google.gson.JsonObject;

/** Part of the stand-in API server: province and city names by the ids the app sends. */
final class Areas {
    private Areas() {
    }

    static String name(JsonObject area) {
        return "";
    }
}
