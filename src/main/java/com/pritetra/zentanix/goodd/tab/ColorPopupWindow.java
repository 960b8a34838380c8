/*
 * Builds the bottom sheet where a buyer picks a spec value and a combination package for the goods
 * held in GoodsDetail. The constructor inflates the layout and fills two single-choice tag views
 * from GoodsDetail's static JSON arrays through loadTags. It also dims the activity window to 0.3
 * alpha and wires close, dismiss and outside-touch listeners that restore it. Each tag change
 * reaches onTagSelected, which records or removes the choice in the static selectedTags, keyed by
 * the section label text. The confirm button runs the caller's listener.
 */
package com.pritetra.zentanix.goodd.tab;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentanix.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ColorPopupWindow extends PopupWindow implements SingleTagView.OnTagClickListener {
	View contentView;
	private ImageView closeButton;
	private Button confirmButton;
	private Context context;
	private final List<TagItem> colorTags = new ArrayList<TagItem>();
	private final List<TagItem> kuanTags = new ArrayList<TagItem>();
	/**
	 * These are static, so each new popup overwrites them, and loadTags and onTagSelected act on
	 * the views of the latest constructed popup.
	 */
	private static RelativeLayout colorLayout, kuanLayout;
	private static TextView colorLabel, kuanLabel;
	private SingleTagView colorTagView, kuanTagView;
	/**
	 * The activity window's attribute object: dimmed here, then set back to alpha 1.0 by the
	 * dismiss and touch listeners.
	 */
	WindowManager.LayoutParams params;
	/**
	 * Static, so choices persist across popup instances of one goods; OneFragment.updateGoodInfo
	 * clears them when another goods is loaded.
	 */
	public static JSONObject selectedTags = new JSONObject();

	boolean selectable = true;

	@SuppressWarnings("deprecation")
	public ColorPopupWindow(Activity context, OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.color_poupwindow, null);
		colorLayout = (RelativeLayout) contentView
				.findViewById(R.id.choosetype_relayout_1);
		kuanLayout = (RelativeLayout) contentView
				.findViewById(R.id.choosetype_relayout_2);
		colorLabel = (TextView) contentView.findViewById(R.id.color_type);
		kuanLabel = (TextView) contentView.findViewById(R.id.kuans_type);
		closeButton = (ImageView) contentView.findViewById(R.id.close_iv2);
		colorTagView = (SingleTagView) contentView.findViewById(R.id.tagview);
		kuanTagView = (SingleTagView) contentView
				.findViewById(R.id.kuans_tagview);
		confirmButton = (Button) contentView.findViewById(R.id.confirm_choice);
		colorTagView.setIsSingle(true);
		kuanTagView.setIsSingle(true);
		// Must run after the lookups above, because loadTags writes to the labels, layouts and tag
		// views.
		loadTags();
		// 设置按钮监听
		closeButton.setOnClickListener(new ColorPopupCloseListener(this));
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Used for a popup height of three fifths of the screen; for example, 1920 px gives 1920 *
		// 3 / 5 = 1152 px.
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The dimming is applied at construction, so the window stays dim until this popup is
		// dismissed.
		params = context.getWindow().getAttributes();
		params.alpha = 0.3f;
		context.getWindow().setAttributes(params);
		confirmButton.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(screenHeight * 3 / 5);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the background drawable set below, this lets a tap outside or the back key
		// dismiss the popup, which fires the dismiss listener.
		this.setOutsideTouchable(true);

		this.update();
		this.setAnimationStyle(R.style.PopupWindowAnimation); // 设置动画
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// The dismiss and touch listeners both reset alpha, so the window brightens however the
		// sheet is closed.
		this.setOnDismissListener(new ColorPopupDismissListener(this, context));
		contentView.setOnTouchListener(new ColorPopupTouchListener(this, context));
	}

	/**
	 * Adds each specArray value whose spec_id matches a specNameArray entry's id to one colour tag
	 * list. The label ends up showing the last name read. Then each combinArray entry becomes a
	 * package tag named by its goods_name. A null or empty array hides its section. A
	 * JSONException stops loading where it occurs and is reported to TCAgent; tags collected for a
	 * section whose setTags has not yet run are then never shown.
	 */
	public void loadTags() {
		try {
			if (GoodsDetail.specNameArray != null
					&& GoodsDetail.specNameArray.length() > 0) {
				for (int i = 0; i < GoodsDetail.specNameArray.length(); i++) {
					JSONObject nameObj = GoodsDetail.specNameArray
							.getJSONObject(i);
					// Example: a name entry with id 3 collects every specArray entry with spec_id
					// 3. The stored index is that entry's position j in specArray, not its rank
					// among the matches.
					int spec_id = nameObj.getInt("id");
					String name = nameObj.getString("name");
					colorLabel.setText(name);
					for (int j = 0; j < GoodsDetail.specArray.length(); j++) {
						JSONObject valueObj = GoodsDetail.specArray
								.getJSONObject(j);
						int value_spec_id = valueObj.getInt("spec_id");
						String value = valueObj.getString("value");
						if (spec_id == value_spec_id) {
							addColorTag(j, value);
						}
					}
				}
				colorTagView.setTags(colorTags);
				colorTagView.setOnTagClickListener(this);
			} else {
				colorLayout.setVisibility(View.GONE);
			}
			if (GoodsDetail.combinArray!=null&&GoodsDetail.combinArray.length() > 0) {
				kuanLabel.setText("组合套餐");
				for (int i = 0; i < GoodsDetail.combinArray.length(); i++) {
					JSONObject kuanObj = GoodsDetail.combinArray.getJSONObject(i);
					String goods_name = kuanObj.getString("goods_name");
					String path = kuanObj.getString("path");
					String name = kuanObj.getString("name");
					addKuanTag(i, goods_name);
				}
				kuanTagView.setTags(kuanTags);
				kuanTagView.setOnTagClickListener(this);
			} else {
				kuanLayout.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			TCAgent.onError(context, e);
		}
	}

	// tags
	private void addColorTag(int index, String name) {
		TagItem t = new TagItem();
		t.setIndex(index);
		t.setName(name);
		t.setTagId(R.drawable.btn_tag);
		// Colour tags all start unselected, so that section has no choice until the user taps one.
		t.setSelected(false);
		colorTags.add(t);
	}
	private void addKuanTag(int index, String name) {
		TagItem t = new TagItem();
		t.setIndex(index);
		t.setName(name);
		// Index 0 starts selected and the rest unselected; both branches use the btn_tag
		// background.
		if(index==0){
			t.setTagId(R.drawable.btn_tag);
			t.setSelected(true);
		}else{
			t.setTagId(R.drawable.btn_tag);
			t.setSelected(false);
		}
		kuanTags.add(t);
	}

	@SuppressLint("ResourceAsColor")
	@SuppressWarnings("deprecation")
	@Override
	public void onTagSelected(TagView tagView, TagItem tagItem,
			boolean isChecked) {
		// A checked tag takes the selected look, an unchecked one its own look again.
		tagView.setBackgroundResource(isChecked ? R.drawable.btn_tag_roll2 : tagItem.getTagId());
		tagView.setTextColor(isChecked ? Color.WHITE : Color.parseColor("#333333"));
		switch (tagView.getId()) {
		case R.id.tagview:
			if(isChecked){
				try {
					selectedTags.put(colorLabel.getText().toString(), tagItem.getName());
				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}
			}else{
				// JSONObject.remove on an absent key returns null and changes nothing.
				selectedTags.remove(colorLabel.getText().toString());
			}
			break;
		case R.id.kuans_tagview:
			if(isChecked){
				try {
					// This branch stores the tag view's text, a CharSequence, rather than the
					// item's name.
					selectedTags.put(kuanLabel.getText().toString(), tagView.getText());
				} catch (JSONException e) {
					TCAgent.onError(context, e);
				}
			}else{
				selectedTags.remove(kuanLabel.getText().toString());
			}
			break;
		default:
			break;
		}
	}
}
