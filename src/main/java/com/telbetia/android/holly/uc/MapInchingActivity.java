/*
 * Lets the user refine an attendance location by picking a nearby point of interest on a map and
 * returns the updated location object to the caller. onCreate takes the passed location and a
 * search center, where explicit centerLatitude/centerLongitude extras win over the location's own
 * coordinates. It then sets up the map and starts a search bounded around that center. Each search
 * result replaces searchPoiList, moves the marker to the first hit and clears the selection.
 * Tapping a row records selectedIndex and redraws the list, and the adapter's getView copies the
 * selected row into attendanceLocation. The confirm button returns that object with RESULT_OK, but
 * only once a row has been selected.
 */
package com.telbetia.android.holly.uc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.telbetia.android.resource.AttendanceLocation;
import com.telbetia.android.utils.CommonUtils;
import com.telbetia.phone.ui.base.UcBaseActivity;

import adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图位置微调页面
 */
public class MapInchingActivity extends UcBaseActivity {
	
	private EditText searchEdit;
	/**
	 * Backing list for PoiAdapter; the instance is kept for the activity's life and its contents
	 * are replaced on each result, because the adapter reads this field directly.
	 */
	private List<PoiItem> searchPoiList;
	private PoiAdapter poiAdapter;
	
	private MapView mapView;
	private AMap aMap;
	
	/**
	 * Returned unchanged in identity: getView overwrites its coordinates and names, and the
	 * confirm button sends this same instance back.
	 */
	private AttendanceLocation attendanceLocation; // 传过来的位置对象信息
	/**
	 * -1 means nothing chosen, and confirm refuses to finish while it is -1; new search results
	 * reset it so an old index cannot point into a new list.
	 */
	private int selectedIndex = -1; // 选中的地点下标
	
	/**
	 * Center of the search circle; if neither the center extras nor a location are passed, it
	 * keeps the double field default of 0.0.
	 */
	private double centerLatitude;
	private double centerLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map_inching);
		
		this.searchPoiList = new ArrayList<PoiItem>();
		
		
		this.mapView = (MapView) this.findViewById(R.id.mapView_attendanceLocationSetting);
		// The map view needs the activity lifecycle forwarded to it, starting here with the saved
		// state; onPause, onResume, onDestroy and onSaveInstanceState below forward the rest.
		this.mapView.onCreate(savedInstanceState);
		this.attendanceLocation = (AttendanceLocation) this.getIntent().getSerializableExtra("location");
		
		// Both extras must be present for the explicit center to be used; the 0 defaults of
		// getDoubleExtra are never reached here.
		if(this.getIntent().hasExtra("centerLatitude") && this.getIntent().hasExtra("centerLongitude")){
			this.centerLatitude = this.getIntent().getDoubleExtra("centerLatitude", 0);
			this.centerLongitude = this.getIntent().getDoubleExtra("centerLongitude", 0);
		}
		else{
			if(this.attendanceLocation != null){
				this.centerLatitude = this.attendanceLocation.getLatitude();
				this.centerLongitude = this.attendanceLocation.getLongitude();
			}
		}
		
		// Must run before searchPoi: the asynchronous result calls
		// poiAdapter.notifyDataSetChanged, so the adapter has to exist first.
		this.initViews();
		
		this.aMap = this.mapView.getMap();
		this.aMap.setMyLocationEnabled(false);
		this.aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		this.aMap.moveCamera(CameraUpdateFactory.zoomTo(17f)); // 设置地图zoom级别
		UiSettings uiSettings = this.aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setScaleControlsEnabled(true);
		
		// Starts with an empty keyword, so the only filter is the 500 m bound around the center;
		// the list fills without the user typing anything.
		this.searchPoi("");
	}
	
	private void initViews(){
		View titleLayout = this.findViewById(R.id.publicTitle);
		
		TextView titleTv = (TextView) titleLayout.findViewById(R.id.tv_title);
		TextView modifyTv = (TextView) titleLayout.findViewById(R.id.tv_modify);
		LinearLayout backLayout = (LinearLayout) titleLayout.findViewById(R.id.img_pb_title_back);
		
		titleTv.setText(this.getResources().getString(R.string.location_adjustment));
		modifyTv.setText(this.getResources().getString(R.string.ok_));
		
		backLayout.setVisibility(View.VISIBLE);
		modifyTv.setVisibility(View.VISIBLE);
		
		this.searchEdit = (EditText) this.findViewById(R.id.et_search_attendanceLocationSetting);
		
		TextView searchTv = (TextView) this.findViewById(R.id.tv_search_attendanceLocationSetting);
		
		ListView poiList = (ListView) this.findViewById(R.id.lv_attendanceLocationSetting);
		this.poiAdapter = new PoiAdapter();
		poiList.setAdapter(this.poiAdapter);
		poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the index alone does not update the returned location; the
				// notifyDataSetChanged call below rebinds the row, and getView then writes this
				// item into attendanceLocation.
				MapInchingActivity.this.selectedIndex = position;
				PoiItem poiItem = MapInchingActivity.this.searchPoiList.get(position);
				MapInchingActivity.this.moveMarker(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
				MapInchingActivity.this.poiAdapter.notifyDataSetChanged();
			}
		});
		
		MapInchingClickListener listener = new MapInchingClickListener();
		backLayout.setOnClickListener(listener);
		modifyTv.setOnClickListener(listener);
		searchTv.setOnClickListener(listener);
	}
	
	private class MapInchingClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.img_pb_title_back:
				MapInchingActivity.this.finish();
				break;
			case R.id.tv_modify:
				if(MapInchingActivity.this.selectedIndex == -1){
					MapInchingActivity.this.showToast(MapInchingActivity.this.getResources().getString(R.string.Please_Select_Location));
					return;
				}
				
				Intent intent = new Intent();
				// Sends back the instance received under the same "location" key, now holding
				// whatever the selected row wrote into it.
				intent.putExtra("location", MapInchingActivity.this.attendanceLocation);
				MapInchingActivity.this.setResult(RESULT_OK, intent);
				
				MapInchingActivity.this.finish();
				break;
			case R.id.tv_search_attendanceLocationSetting:
				// Trimmed first, so a whitespace-only entry counts as empty and is rejected with a
				// toast instead of being searched.
				String searchStr = MapInchingActivity.this.searchEdit.getText().toString().trim();
				
				if(TextUtils.isEmpty(searchStr)){
					MapInchingActivity.this.showToast(MapInchingActivity.this.getResources().getString(R.string.enter_search_content));
					return;
				}
				
				MapInchingActivity.this.searchPoi(searchStr);
				
				break;

			default:
				break;
			}
		}
		
	}
	
	private class PoiAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			if(MapInchingActivity.this.searchPoiList == null)
				return 0;
			
			return MapInchingActivity.this.searchPoiList.size();
		}

		@Override
		public PoiItem getItem(int position) {
			return MapInchingActivity.this.searchPoiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			PoiItem poiItem = this.getItem(position);
			ViewHolder holder = ViewHolder.obtain(MapInchingActivity.this.getApplicationContext(), 
					convertView, parent, R.layout.item_search_attendance_location);
			
			TextView locationTv = (TextView) holder.findView(R.id.tv_location_item_search_attendance_location);
			TextView areaTv = (TextView) holder.findView(R.id.tv_area_item_search_attendance_location);
			ImageView selectImg = (ImageView) holder.findView(R.id.img_selectState_item_search_attendance_location);
			
			locationTv.setText(poiItem.getTitle());
			areaTv.setText(poiItem.getSnippet());
			
			// Besides highlighting the row, this is where the chosen point's latitude, longitude
			// and snippet are copied into attendanceLocation. The snippet goes into both the full
			// and the short name, and the copy happens each time the selected row is bound.
			if(position == MapInchingActivity.this.selectedIndex){
				MapInchingActivity.this.attendanceLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
				MapInchingActivity.this.attendanceLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
				MapInchingActivity.this.attendanceLocation.setLocationName(poiItem.getSnippet());
				MapInchingActivity.this.attendanceLocation.setSimpleLocationName(poiItem.getSnippet());
				
				holder.getRootView().setBackgroundColor(CommonUtils.getColor(R.color.XLightGrey));
				selectImg.setVisibility(View.VISIBLE);
			}
			else{
				holder.getRootView().setBackgroundColor(CommonUtils.getColor(R.color.white));
				selectImg.setVisibility(View.GONE);
			}
			
			
			
			return holder.getRootView();
		}
		
	}
	
	// 搜索poi
	private void searchPoi(String keyWord){
		try {
			// Passes an empty category and a null city; the area comes from the bound set two
			// lines below.
			PoiSearch.Query query = new PoiSearch.Query(keyWord, "", null);
			PoiSearch poiSearch = new PoiSearch(this.getApplicationContext(), query);
			poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(this.centerLatitude, this.centerLongitude), 500)); // 500米范围搜索
			// Each search gets its own listener carrying its query, so the response can be matched
			// against the request that produced it.
			poiSearch.setOnPoiSearchListener(new PoiSearchListener(query));
			poiSearch.searchPOIAsyn();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies a search response to the screen: valid hits replace the list and move the marker,
	 * and other outcomes show a toast.
	 */
	private class PoiSearchListener implements PoiSearch.OnPoiSearchListener{

		private PoiSearch.Query query;
		
		public PoiSearchListener(PoiSearch.Query query){
			this.query = query;
		}
		
		@Override
		public void onPoiItemSearched(PoiItem poiItem, int rCode) {}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			
			// Any code other than CODE_AMAP_SUCCESS is reported to the user as "no matching address".
			if(rCode == AMapException.CODE_AMAP_SUCCESS){
				if(result != null && result.getQuery() != null){
					// A result whose query does not equal this listener's query is dropped
					// silently, with no toast and no list change.
					if(result.getQuery().equals(this.query)){
						List<PoiItem> poiItems = result.getPois();
						List<SuggestionCity> suggestionCities = result.getSearchSuggestionCitys();
						
						// Only a non-empty hit list changes state; the marker jumps to hit 0 and
						// the user must still tap a row before confirm works.
						if (poiItems != null && poiItems.size() > 0) {
							
							MapInchingActivity.this.selectedIndex = -1;
							
							PoiItem poiItem = poiItems.get(0); // 移动界面到第一个poi
							MapInchingActivity.this.moveMarker(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
							
							// Cleared and refilled in place rather than reassigned, because the
							// adapter reads this same list object.
							MapInchingActivity.this.searchPoiList.clear();
							MapInchingActivity.this.searchPoiList.addAll(poiItems);
							MapInchingActivity.this.poiAdapter.notifyDataSetChanged();
						} else if (suggestionCities != null && suggestionCities.size() > 0) {
							MapInchingActivity.this.showToast(MapInchingActivity.this.getResources().getString(R.string.No_Matching_Address_Found));
						} else {
							MapInchingActivity.this.showToast(MapInchingActivity.this.getResources().getString(R.string.No_Matching_Address_Found));
						}
					}
				}
				else{
					// Reached when the service reports success but the result or its query is
					// null.
					MapInchingActivity.this.showToast(MapInchingActivity.this.getResources().getString(R.string.No_Matching_Address_Found));
				}
			}
			else{
				MapInchingActivity.this.showToast(MapInchingActivity.this.getResources().getString(R.string.No_Matching_Address_Found));
			}
		}
		
	}
	
	/**
	 * 移动标记位置
	 */
	public void moveMarker(double latitude, double longitude){
		// Clearing removes everything drawn before, so only the newly added marker remains on the
		// map.
		this.aMap.clear();
		
		LatLng latLng = new LatLng(latitude, longitude);
		this.aMap.addMarker(new MarkerOptions().position(latLng)).showInfoWindow();
		// Recenters without changing the zoom, keeping the level 17 set in onCreate.
		this.aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng)); // 移动地图中心点
	}
	
	@Override
	protected void onDestroy() {
		Log.i("Meet7", "onDestroy");
		super.onDestroy();
		// Releases the map view after the activity's own teardown.
		this.mapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.mapView.onSaveInstanceState(outState);
	}
	
}
