/*
 * Supplies WCity rows to a list view and also holds the city list that SettingsActivity persists.
 * Each row inflates drawer_list_item and shows the Russian or English name, based on the locale
 * read at construction. loadfromjson replaces the whole list from JSON, and save2json writes the
 * list back to JSON, both through Gson.
 */
package ru.syralio.slavik.prmweather3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

public class WCityAdapter extends BaseAdapter {
	
	private LayoutInflater layoutInflater;
	private List<WCity> list;
	/**
	 * Read once in the constructor, so a later locale change does not affect rows.
	 */
	Locale l;
	
	public List<WCity> getList() {
		return list;
	}


	public WCityAdapter(Context context, List<WCity> list){
        layoutInflater = (LayoutInflater)context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.l = Locale.getDefault();
    }


	@Override
	public int getCount() {
		return list.size();
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	public WCity getWcity(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}
	
	
	/**
	 * Linear scan that returns the first city with the given id, or null if none matches.
	 */
	public WCity findItemById (int id) {
		WCity thisObj;
		WCity rval = null;
		for (int i = 0; i<getCount(); i++) {
			thisObj = (WCity) getItem(i);
			if (id == thisObj.getId()) {
				rval = thisObj;
				break;
			}
		}
		return rval;
	}
	
	public void addItem (WCity newcity) {
		list.add(newcity);
	}
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup viewGroup) {
	        View view = convertView;
	        // Reuses a recycled row when one is given and inflates a new one otherwise.
	        if (view == null) {
	        	view = layoutInflater.inflate(R.layout.drawer_list_item, viewGroup, false);
	        }
	        WCity thisitem = getWcity(position);
	        TextView textView=view.findViewById(R.id.text1);
	        if (l.toString().equals("ru_RU")) textView.setText(thisitem.getRUScityname());
	        else textView.setText(thisitem.getCityname());
	        return view;
	 }
	 
	 public boolean loadfromjson (String json) {
		 Type listType = new TypeToken<List<WCity>>() {}.getType();
		 Gson  gson = new Gson();
		 // Replaces the list reference, so the list passed to the constructor is no longer used
		 // after this call.
		 list = gson.fromJson(json, listType);
		 return true;
	 }
	 
	 public String save2json () {
		 Gson gson = new Gson();
		 // Serializes every WCity field, including baseurl and the cached image string.
		 return gson.toJson(list);
	 }
}
