/*
 * Persists the blocked-number list as one Gson JSON string under the key NUMBER in the private
 * "blockcall" preferences file. storeNumber replaces the whole list, getAllNumber reads it back,
 * and removePhoneNumber deletes the key.
 */
package com.fenbeza;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrefManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    public static final String PREF_NAME = "blockcall";
    public static final String NUMBER = "number";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public void storeNumber(ArrayList<BlockNumberItem> listNumber) {
        editor = pref.edit();
        Gson gson = new Gson();
        editor.putString(NUMBER, gson.toJson(listNumber));
        // commit writes to storage synchronously before returning.
        editor.commit();
    }


    public ArrayList<BlockNumberItem> getAllNumber() {
        ArrayList<BlockNumberItem> listNumber = null;
        // Returns null, not an empty list, when nothing has been stored or after
        // removePhoneNumber, so callers must check for null.
        if (pref.contains(NUMBER)) {
            String jsonFavorites = pref.getString(NUMBER, null);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<BlockNumberItem>>() {
            }.getType();
            listNumber = gson.fromJson(jsonFavorites, type);
        }
        return listNumber;
    }


    public void removePhoneNumber() {
        editor = pref.edit();
        editor.remove(NUMBER);
        editor.commit();
    }
}
