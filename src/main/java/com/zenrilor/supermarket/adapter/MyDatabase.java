package com.zenrilor.supermarket.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Provinces and their prefecture-level cities, read from the asset china_city.txt: one province
 * a line, "province[:city,city,...]" (no cities for the municipalities and special regions).
 * Every cursor has columns id, name and is already on its first row.
 */
public class MyDatabase {

    private static final String FILE_NAME = "china_city.txt";
    private static final String[] COLUMNS = {"id", "name"};

    private List<String> mLines = new ArrayList<String>();

    public MyDatabase(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE_NAME), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    mLines.add(line.trim());
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Province id is its line number, from 1.
     */
    public Cursor getProvinces() {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < mLines.size(); i++) {
            cursor.addRow(new Object[]{String.valueOf(i + 1), mLines.get(i).split(":")[0]});
        }
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * City id is the province id followed by the two-digit position of the city, e.g. "301".
     */
    public Cursor getCities(String provinceId) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        String[] parts = mLines.get(Integer.parseInt(provinceId) - 1).split(":");
        if (parts.length > 1) {
            String[] cities = parts[1].split(",");
            for (int i = 0; i < cities.length; i++) {
                cursor.addRow(new Object[]{provinceId + String.format("%02d", i + 1), cities[i]});
            }
        }
        cursor.moveToFirst();
        return cursor;
    }
}
