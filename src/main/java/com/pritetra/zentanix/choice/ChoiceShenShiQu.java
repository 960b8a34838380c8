/*
 * Activity shown as a narrowed, slightly translucent window holding three linked wheels for
 * province, city and district. Turning the province wheel reloads the cities, resets the city to
 * its first entry and reloads the districts; turning the city wheel reloads the districts; turning
 * the district wheel only updates the chosen district name and code. Confirming writes the result
 * into static fields of AddressChangeFinal and its areaView, then finishes.
 */
package com.pritetra.zentanix.choice;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zentanix.R;
import com.pritetra.zentanix.goodd.tab.AddressChangeFinal;
import com.pritetra.zentanix.goodd.tab.BaseActivity;

import kankan.wheel.widget.OnWheelChangedListener_1;
import kankan.wheel.widget.WheelView_1;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class ChoiceShenShiQu extends BaseActivity implements View.OnClickListener,
		OnWheelChangedListener_1 {
	private Context context;

	private WheelView_1 provinceWheel;
	private WheelView_1 cityWheel;
	private WheelView_1 districtWheel;
	private Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addchoice);
		context = ChoiceShenShiQu.this; // 获得上下文
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes(); // 获得对话框当前的参数值
		// 90% of the screen width, e.g. 1080 px gives 972 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
		lp.width = width;
		lp.alpha = 0.95f; // 设置本身透明度
		window.setAttributes(lp);
		initViews();
		bindListeners();
		setupWheels();
	}

	/*
	 * 视图初始化
	 */
	private void initViews() {
		provinceWheel = (WheelView_1) findViewById(R.id.id_province);
		cityWheel = (WheelView_1) findViewById(R.id.id_city);
		districtWheel = (WheelView_1) findViewById(R.id.id_district);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
	}

	/*
	 * 设置监听
	 */
	private void bindListeners() {
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		districtWheel.addChangingListener(this);
		confirmButton.setOnClickListener(this);
	}

	/*
	 * 设定WheelView中的数据
	 */
	private void setupWheels() {

		// Must come first: provinceNames feeds the province adapter and is indexed by
		// updateCities.
		loadProvinceData(); // 装载省份数据
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				provinceNames)); // 初始化显示省份
		provinceWheel.setVisibleItems(7); // 设置显示数目
		cityWheel.setVisibleItems(7);
		districtWheel.setVisibleItems(7);
		updateCities(); // 按所选省份装载城市数据
		updateDistricts(); // 按所选城市和省份装载地区数据
	}

	@Override
	public void onChanged(WheelView_1 wheel, int oldValue, int newValue) {
		if (wheel == provinceWheel) { // 若选中项为省份
			updateCities(); // 更新城市
		} else if (wheel == cityWheel) { // 若选中项为城市
			updateDistricts(); // 更新地区
		} else if (wheel == districtWheel) {// 若选中项为地区，更新地区相对应的邮政编码
			// The array comes from the cityName saved by the last updateDistricts, the same one
			// the wheel displays, so newValue indexes it directly.
			firstDistrictName = districtMap.get(cityName)[newValue];
			firstDistrictCode = districtNameMap.get(firstDistrictName);
		}
	}

	private void updateDistricts() { // 按所选城市装载地区数据
		int pCurrent = cityWheel.getCurrentItem();
		// When the province has no city array, cityName is the empty string; if districtMap has no
		// entry for it, the one-item blank list below is used.
		cityName = cityMap.get(provinceName) == null ? "" : cityMap.get(provinceName)[pCurrent];
		String[] districts = districtMap.get(cityName);
		if (districts == null) {
			// A one-element placeholder keeps the wheel non-empty and keeps districts[0] valid.
			districts = new String[] { "" };
		}
		districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				districts));
		districtWheel.setCurrentItem(0);
		// The first district of the new list is the selected one until the wheel turns.
		firstDistrictName = districts[0];
		firstDistrictCode = districtNameMap.get(firstDistrictName);
	}

	private void updateCities() {
		int pCurrent = provinceWheel.getCurrentItem();
		provinceName = provinceNames[pCurrent];
		String[] cities = cityMap.get(provinceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		// Resets to index 0 before updateDistricts reads the current item, so a position taken
		// from the previous province's longer list is not used on the new array.
		cityWheel.setCurrentItem(0);
		updateDistricts();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			showSelectedResult();
			break;
		}
	}

	private void showSelectedResult() {
		AddressChangeFinal.shenShiQu = provinceName + "," + cityName + ","
				+ firstDistrictName;
		AddressChangeFinal.zipCode = firstDistrictCode;
		// For 其他 the visible area text shows only province and city, while shenShiQu still keeps
		// all three parts.
		if(firstDistrictName.equals("其他")){
			AddressChangeFinal.areaView
			.setText(provinceName + cityName);
		}else{
		AddressChangeFinal.areaView
				.setText(provinceName + cityName + firstDistrictName);
		}
		finish();
	}
}
