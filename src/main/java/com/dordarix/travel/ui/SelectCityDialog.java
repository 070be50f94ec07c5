/*
 * Builds a plain list of city names from the city table of the bundled database when the dialog's
 * views are set up, and keeps a second list of City objects in the same order. The tapped row's
 * position picks from that second list, so the posted SelectCityEvent carries the city's id and
 * name, and then the dialog finishes. If preparing the database throws an IOException, the
 * exception is printed and the list stays empty.
 */
package com.dordarix.travel.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dordarix.travel.base.BaseDialogActivity;
import com.dordarix.travel.database.CityDatabaseHelper;
import com.dordarix.travel.event.SelectCityEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.City;

import org.greenrobot.eventbus.EventBus;

/**
 * The address picker RegisterActivity opens, shown as a dialog: the cities of the bundled city
 * database; a tap posts SelectCityEvent with the city and closes, and RegisterActivity shows its name.
 */
public class SelectCityDialog extends BaseDialogActivity {

    /**
     * Filled in step with the adapter's names, so index n here is row n of the list.
     */
    private final List<City> cities = new ArrayList<>();

    @Override
    protected void initViews() {
        List<String> names = new ArrayList<>();
        CityDatabaseHelper dbHelper = new CityDatabaseHelper(this);
        try {
            // createDatabase runs before the database is opened; an IOException from it skips the
            // query and leaves both lists empty.
            dbHelper.createDatabase();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from city", null);
            while (cursor.moveToNext()) {
                City city = new City();
                // Depends on the column order that select * returns: column 0 is read as the id
                // and column 1 as the name.
                city.id = cursor.getInt(0);
                city.name = cursor.getString(1);
                cities.add(city);
                names.add(city.name);
            }
            cursor.close();
            database.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectCityEvent event = new SelectCityEvent();
                event.city = cities.get(position);
                EventBus.getDefault().post(event);
                finish();
            }
        });
        setContentView(listView);
    }
}
