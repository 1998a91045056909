package ru.syralio.slavik.prmweather3;

import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric plays Android, launching SettingsActivity, and the screen's city checkboxes
 * are printed. Run by name: mvn -q test -Dtest=SettingsScreen
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreen {

	@Test
	public void show() {
		ShadowLog.stream = System.out;
		SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
		ShadowLog.stream = null;
		PreferenceCategory locations = (PreferenceCategory) activity.findPreference("locations");
		for (int i = 0; i < locations.getPreferenceCount(); i++) {
			CheckBoxPreference box = (CheckBoxPreference) locations.getPreference(i);
			System.out.println(box.getKey()+" | "+box.getTitle()+" | "+box.getSummary()+" | checked "+box.isChecked());
		}
	}
}
