/*
 * Shows a preferences screen with one checkbox per city and keeps the city list in the default
 * SharedPreferences. On create it builds the adapter from the stored "cities" JSON, or from two
 * seeded cities, then adds a checkbox per city under the "locations" category. While resumed it
 * listens for preference changes and copies a changed "map" flag onto its city. On pause it
 * re-reads every flag into the cities and writes the list back as JSON. loadmystate must run
 * before the checkbox loop and before the listener is registered, since both use the adapter it
 * creates.
 */
package ru.syralio.slavik.prmweather3;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsActivity extends PreferenceActivity 
	implements SharedPreferences.OnSharedPreferenceChangeListener {

	WCityAdapter AvailableCitiesAdapter;
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.i("settings", " changed "+key);
		// Only the generated checkbox keys contain "map"; the text after the three-character
		// prefix is the city id, e.g. "map6" gives 6.
		if (key.indexOf("map")!=-1) {
			int id = Integer.parseInt(key.substring(3));
			WCity thisObj = AvailableCitiesAdapter.findItemById(id);
			Log.i("settings", " changed "+key+" id "+id+" "+thisObj.getCityname());
			// Reads the stored value back with a default of true, the same default a new WCity
			// starts with.
			thisObj.setSelected(
					sharedPreferences.getBoolean("map"+thisObj.getId(), true)
					);
		}
	}
	
	/**
	 * Copies each stored "map"+id flag onto its city, taking true when a box was never toggled, so
	 * the list saved next matches the checkboxes.
	 */
	private void syncpropwithobj (WCityAdapter thisadapter) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		for (int i = 0; i<thisadapter.getCount(); i++) {
			WCity thisObj = (WCity) AvailableCitiesAdapter.getItem(i);
			thisObj.setSelected(
					sp.getBoolean("map"+thisObj.getId(), true)
					); // default values
		}
	}

	/**
	 * Writes one string with a synchronous commit; the result is true in every case.
	 */
	public boolean save2sp (String name, String data) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(name, data);
		Log.i("weather", "saved key "+name);
		editor.commit();
		return true;
	}
	
	/**
	 * Returns defaultvalue when the key has never been written.
	 */
	public String loadfromsp (String name, String defaultvalue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		Log.i("weather", "loaded key "+name);
		return sp.getString(name, defaultvalue);
	}

	/**
	 * The JSON holds every city field, including the cached image string and the selection flag.
	 */
	public void savemystate () {
		save2sp ("cities", AvailableCitiesAdapter.save2json() );
	}

	/**
	 * An empty stored string seeds ids 6 and 5 with 10-minute intervals; otherwise the stored JSON
	 * replaces the adapter's list.
	 */
	public void loadmystate () {
		List<WCity> list = new ArrayList<WCity>();
		String json = loadfromsp("cities", "");
		if (json.length()<1) {
			Log.i("settings","no data in sharedprops "+json);
			list.add(new WCity(6, "Moscow","Москва",10));
			list.add(new WCity(5, "St. Petersburg","Санкт-Петербург",10));
			AvailableCitiesAdapter = new WCityAdapter(getApplicationContext(),list);
		} else {
			// The empty list passed here is swapped out by loadfromjson on the next line.
			AvailableCitiesAdapter = new WCityAdapter(getApplicationContext(),list);
			AvailableCitiesAdapter.loadfromjson(json);
		}
	}
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker t = ((AnalyticsSampleApp) getApplication()).getTracker(
			      AnalyticsSampleApp.TrackerName.APP_TRACKER);
		t.setScreenName("mainscreen");
		t.send(new HitBuilders.AppViewBuilder().build());
		loadmystate();
		addPreferencesFromResource(R.xml.pref_general);
		PreferenceCategory targetCategory = (PreferenceCategory) 
				findPreference("locations");
		boolean rus = false;
		Locale l = Locale.getDefault();
		// Russian titles appear only when the default locale string is exactly "ru_RU"; every
		// other locale gets English.
		if (l.toString().equals("ru_RU")) rus = true;
		for (int i = 0; i<AvailableCitiesAdapter.getCount(); i++) {
			WCity thisObj = (WCity) AvailableCitiesAdapter.getItem(i);
			// rebuild settings dialog
			CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this);
			int id = thisObj.getId();
			// The key has to be "map"+id, because the change listener and syncpropwithobj both
			// find the city through it.
			checkBoxPreference.setKey("map"+id);
			checkBoxPreference.setChecked(thisObj.isSelected());
			if (rus) {
				checkBoxPreference.setTitle(thisObj.getRUScityname());
				checkBoxPreference.setSummary("Отображать ли в приложении карту для "+thisObj.getRUScityname());
			} else {
				checkBoxPreference.setTitle(thisObj.getCityname());
				checkBoxPreference.setSummary("Should we show data for city "+thisObj.getCityname());
			}
			targetCategory.addPreference(checkBoxPreference);
		}
	}
	
	@Override 
	protected void onResume() {
	    super.onResume();
	    // The listener is active only between onResume and onPause, where it is removed again.
	    getPreferenceScreen().getSharedPreferences()
	            .registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override 
	protected void onPause() {
		// Flags are synced before saving so the JSON carries the current checkbox states.
		syncpropwithobj(AvailableCitiesAdapter);
		Log.i("settings", "onpause");
		savemystate();
		super.onPause();
	    getPreferenceScreen().getSharedPreferences()
	            .unregisterOnSharedPreferenceChangeListener(this);
	}

}
