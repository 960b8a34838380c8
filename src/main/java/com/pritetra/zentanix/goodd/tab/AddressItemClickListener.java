/*
 * Handles a tap on a row of the address list. It reads that row's fields from the static
 * AddressChange.addressList and opens AddressChangeFinal with them as intent extras. The map keys
 * read here must match the keys the list was filled with.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class AddressItemClickListener implements AdapterView.OnItemClickListener {
	final AddressChange addressChange;

	AddressItemClickListener(AddressChange addressChange) {
		this.addressChange = addressChange;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int id0;
		int id1;
		int area_id;
		String shName, shPhone, shAdd, area;
		// The adapter position indexes addressList directly, so the list must hold rows in the
		// order the adapter shows them. A missing id, user_id or area_id throws a
		// NullPointerException when unboxed to int.
		id0 = (Integer) AddressChange.addressList.get(position).get("id");
		id1 = (Integer) AddressChange.addressList.get(position).get("user_id");
		area_id = (Integer) AddressChange.addressList.get(position).get(
				"area_id");
		shName = (String) AddressChange.addressList.get(position)
				.get("shName");
		shPhone = (String) AddressChange.addressList.get(position).get(
				"shPhone");
		area = (String) AddressChange.addressList.get(position).get("area");
		shAdd = (String) AddressChange.addressList.get(position).get("shAdd");
		// 获取到位置和详细地址 并且显示
		Intent intent = new Intent(AddressChange.activity,
				AddressChangeFinal.class);
		// The extras use "name" and "phone" where the row map uses "shName" and "shPhone"; the
		// other keys match.
		intent.putExtra("name", shName);
		intent.putExtra("phone", shPhone);
		intent.putExtra("area", area);
		intent.putExtra("shAdd", shAdd);
		intent.putExtra("id", id0);
		intent.putExtra("user_id", id1);
		intent.putExtra("area_id", area_id);
		AddressChange.activity.startActivity(intent);

	}

}
