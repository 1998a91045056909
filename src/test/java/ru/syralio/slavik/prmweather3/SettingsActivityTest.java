/*
 * Robolectric tests that launch SettingsActivity with an optional saved "cities" string in the
 * default shared preferences, then check the checkbox preferences under the "locations" category.
 * They cover the titles and summaries in each locale, the one screen hit written to the
 * "analytics" log, how a checkbox click reaches the adapter's selected flag, and how that choice
 * carries over after the activity is destroyed and opened again. The helper open seeds the
 * preferences and runs the lifecycle, and click and assertBoxes then work on the running activity.
 */
package ru.syralio.slavik.prmweather3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	private ActivityController<SettingsActivity> open(String saved) {
		// A null argument leaves the preferences as they are, so the activity reads whatever is
		// already stored; commit writes synchronously, so the value is in place before setup
		// starts the activity.
		if (saved != null) PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.edit().putString("cities", saved).commit();
		return Robolectric.buildActivity(SettingsActivity.class).setup();
	}

	private CheckBoxPreference box(SettingsActivity activity, String key) {
		return (CheckBoxPreference) activity.findPreference(key);
	}

	private void click(SettingsActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Identity comparison picks the row whose adapter item is this exact preference
			// object; the position is passed as both position and id, with no view.
			if (list.getAdapter().getItem(i) == box(activity, key)) list.performItemClick(null, i, i);
		}
	}

	private void assertBoxes(SettingsActivity activity, String... titles) {
		PreferenceCategory locations = (PreferenceCategory) activity.findPreference("locations");
		assertEquals(titles.length, locations.getPreferenceCount());
		for (int i = 0; i < titles.length; i++) assertEquals(titles[i], locations.getPreference(i).getTitle());
	}

	@Test
	public void firstRunOrEmptySavedListShowsDefaultsAndTracksScreen() {
		SettingsActivity activity = open(null).get();
		assertBoxes(activity, "Moscow", "St. Petersburg");
		assertTrue(box(activity, "map5").isChecked());
		assertEquals("Should we show data for city Moscow", box(activity, "map6").getSummary());
		// Exactly one log line naming screen mainscreen must appear, so the screen is tracked once
		// per launch and not more.
		assertEquals(1, ShadowLog.getLogsForTag("analytics").stream()
				.filter(l -> l.msg.contains("screen mainscreen")).count());
		// An empty saved string must fall back to the same two default cities as having nothing
		// saved.
		assertBoxes(open("").get(), "Moscow", "St. Petersburg");
	}

	@Test
	public void savedListIsShownInstead() {
		// The saved JSON carries id, cityname and isSelected per city, and one entry replaces both
		// defaults.
		assertBoxes(open("[{\"id\":7,\"cityname\":\"Kazan\",\"isSelected\":true}]").get(), "Kazan");
	}

	@Test
	@Config(qualifiers = "ru-rRU")
	public void russianOnRuRU() {
		SettingsActivity activity = open(null).get();
		assertBoxes(activity, "Москва", "Санкт-Петербург");
		assertEquals("Отображать ли в приложении карту для Москва", box(activity, "map6").getSummary());
		// Asks the adapter directly for row 1 with no view to reuse, to check the adapter text is
		// localised too.
		TextView row = (TextView) activity.AvailableCitiesAdapter.getView(1, null, activity.getListView());
		assertEquals("Санкт-Петербург", row.getText());
	}

	@Test
	public void togglingCheckboxSetsCitySelected() {
		SettingsActivity activity = open(null).get();
		// Clicking the map5 box clears it; only the city with id 5 changes, while id 6 stays
		// selected.
		click(activity, "map5");
		assertFalse(activity.AvailableCitiesAdapter.findItemById(5).isSelected());
		assertTrue(activity.AvailableCitiesAdapter.findItemById(6).isSelected());
	}

	@Test
	public void clearedCheckboxSurvivesLeavingAndComingBack() {
		ActivityController<SettingsActivity> first = open(null);
		click(first.get(), "map5");
		// Runs the teardown so the activity can store the cleared choice; the next open passes
		// null, so only that stored value can explain the result.
		first.pause().stop().destroy();
		SettingsActivity again = open(null).get();
		assertFalse(box(again, "map5").isChecked());
		assertFalse(again.AvailableCitiesAdapter.findItemById(5).isSelected());
		assertTrue(again.AvailableCitiesAdapter.findItemById(6).isSelected());
	}
}
