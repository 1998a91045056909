/*
 * Holds one city's id, names, media URLs, selection flag and a cached image kept as a Base64 JPEG
 * string along with the second it was stored. setImage fills the cache and stamps the time.
 * hasImage checks that stamp against updateinterval minutes and clears the cache once it has
 * expired. getImage decodes the string back into a Bitmap. Because the image is a string field,
 * JSON made from the city list carries it too.
 */
package ru.syralio.slavik.prmweather3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;

public class WCity {
	private int id;
	private String cityname;
	private String RUScityname;
	private String videourl;
	private String imgurl;
	private String image;
	private boolean isSelected;
	private int imageLastUpdated; // time the image was cached, in seconds
	private int updateinterval; // minutes
	
	/**
	 * The constructor builds both URLs from this prefix, so changing it afterwards leaves them
	 * unchanged.
	 */
	public String baseurl = "http://weather.example/";
	
	/**
	 * For id 6, videourl becomes the prefix plus "6.mp4", and imgurl becomes the prefix plus
	 * "gw.php?i=6".
	 */
	public WCity (int id, String city, String CityRU, int updateinterval ) {
		this.isSelected = true; //by default
		this.imageLastUpdated = 0; //0 means no cache
		this.image = null;
		this.videourl = baseurl+id+".mp4";
		this.imgurl = baseurl+"gw.php?i="+id;
		this.cityname = city;
		this.RUScityname = CityRU;
		this.updateinterval = updateinterval;
		this.id = id;
	}
	
	
	public Bitmap getImage() {
		if (image == null) return null;
		return decodeBase64(image);
	}
	
	/**
	 * Unix time in seconds, cast to int.
	 */
	private int gettimestamp () {
		return (int) (System.currentTimeMillis() / 1000L);
	}
	
	 /**
	  * Encodes as JPEG at quality 100; decodeBase64 uses the same DEFAULT flag to reverse it.
	  */
	 private static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b,Base64.DEFAULT);
	}

	private static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	public boolean hasImage () {
		boolean yes = false;
		int thistime = gettimestamp();
		// The expiry second: an image stored at 1000 with a 10-minute interval expires after 1600.
		int uptime = imageLastUpdated+updateinterval*60;
		Log.i("hasImage",imageLastUpdated+" and "+uptime+" interval "+updateinterval +" diff in minutes "+(uptime-thistime)/60);
		// Once past expiry the cache is dropped, so getImage returns null; the result is true only
		// while the cache is fresh and holds an image.
		if (thistime > uptime) { //possible skip some images here
			imageLastUpdated=0;
			image = null;
		} else {
			if (image!=null) yes = true;
		}
		return yes;
	}

	public void setImage (Bitmap bitmap) {
		// change my internal state
		if (bitmap!=null) {
			imageLastUpdated = gettimestamp();
			image = encodeTobase64(bitmap);
		}
	}

	public int getImageLastUpdated() {
		return imageLastUpdated;
	}

	public int getId() {
		return this.id;
	}

	public int getUpdateinterval() {
		return updateinterval;
	}

	public String getVideourl() {
		return videourl;
	}


	public String getImgurl() {
		return imgurl;
	}


	public String getCityname() {
		return cityname;
	}


	public String getRUScityname() {
		return RUScityname;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
