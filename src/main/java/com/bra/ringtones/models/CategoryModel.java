/*
 * Gives a category's name in a requested language, falling back to the English entry when that
 * language has none.
 */
package com.bra.ringtones.models;

import org.json.JSONObject;

public class CategoryModel {

    // The category's names by two-letter language code; "en" is always there.
    private final JSONObject names;

    public CategoryModel(JSONObject names) {
        this.names = names;
    }

    public String getCategoryName(String languageCode) {
        return names.optString(languageCode, names.optString("en"));
    }
}
