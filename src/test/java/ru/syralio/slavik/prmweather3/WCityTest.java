/*
 * Robolectric tests for WCityAdapter. They check its row views, lookup by id, and a JSON round
 * trip that keeps each city's selected flag and image. They also check that a loaded image is
 * dropped once its imageLastUpdated value is old enough.
 */
package ru.syralio.slavik.prmweather3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class WCityTest {

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with an empty
	 * adapter.
	 */
	private final WCityAdapter adapter = new WCityAdapter(RuntimeEnvironment.getApplication(), new ArrayList<WCity>());

	@Test
	public void adapterShowsRowsAndServesList() {
		adapter.addItem(new WCity(6, "Moscow", "Москва", 10));
		adapter.addItem(new WCity(5, "St. Petersburg", "Санкт-Петербург", 10));
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		TextView row = (TextView) adapter.getView(1, null, list);
		assertEquals("St. Petersburg", row.getText());
		// Passes the earlier row back as the view to reuse; the text must be Moscow either way.
		assertEquals("Moscow", ((TextView) adapter.getView(0, row, list)).getText());
		assertEquals("St. Petersburg", adapter.findItemById(5).getCityname());
		// An unknown id gives null, not an exception.
		assertNull(adapter.findItemById(99));

		adapter.findItemById(6).setSelected(false);
		// Saving and then loading again must keep both cities and the cleared flag of city 6.
		adapter.loadfromjson(adapter.save2json());
		assertEquals(2, adapter.getList().size());
		assertFalse(adapter.findItemById(6).isSelected());
	}

	@Test
	public void imageIsCachedUntilIntervalPasses() {
		WCity city = new WCity(6, "Moscow", "Москва", 10);
		assertFalse(city.hasImage());
		Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		city.setImage(bitmap);
		adapter.addItem(city);
		String json = adapter.save2json();
		adapter.loadfromjson(json);
		assertTrue(adapter.getWcity(0).hasImage());
		Bitmap image = adapter.getWcity(0).getImage();
		assertEquals(6, image.getHeight());
		// Samples the centre pixel of the 8 by 6 red bitmap and asks only that it is mostly red,
		// not exactly equal.
		assertTrue(Color.red(image.getPixel(4, 3)) > 200 && Color.green(image.getPixel(4, 3)) < 50);

		// Replaces the saved timestamp with 1000, far older than the one just written, so loading
		// must treat the image as expired: hasImage is false and getImage returns null.
		adapter.loadfromjson(json.replaceAll("\"imageLastUpdated\":\\d+", "\"imageLastUpdated\":1000"));
		assertFalse(adapter.getWcity(0).hasImage());
		assertNull(adapter.getWcity(0).getImage());
	}
}
