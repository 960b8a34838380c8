/*
 * Shows the review tab of a goods-detail screen: counts of all, good, middle and bad reviews, plus
 * a list of review entries. onCreate inflates the view once, and onCreateView reuses it, marks the
 * view as created and calls loadData. loadData starts ThreeFragmentLoadTask only while the view
 * exists and dataLoaded is false. loadDiscussions reads GoodsDetail.spareArray, grades each entry
 * with evaluateLevel, fills discussData with maps for CommentAdapter and writes the four counts
 * into their TextViews. The counters are static, so they are shared by every instance.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pritetra.zentanix.view.ListViewForScrollView;
import com.zentanix.R;
import com.pritetra.zentanix.util.InitializedData;
import com.pritetra.zentanix.view.BaseFragment;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情第3个Fragment：近期评价
 * 
 */
public class ThreeFragment extends BaseFragment {
	private LayoutInflater inflater;

	private View rootView;

	/**
	 * Captured in onCreate and passed to TCAgent.onError when a review entry fails to parse.
	 */
	Context activity;

	// 全部评价，好评，中评，差评
	private static int totalCount, goodCount = 0, middleCount = 0,
			badCount = 0;

	// 显示全部评价，好评，中评，差评
	private TextView allDisView, goodDisView, middleDisView, badDisView;

	// 显示评价列表
	ListViewForScrollView discussList;

	// 评价信息集合
	List<Map<String, Object>> discussData;

	/**
	 * viewCreated becomes true in onCreateView; dataLoaded is package-visible and nothing in this
	 * class sets it.
	 */
	private boolean viewCreated;
	boolean dataLoaded;

	public Handler handler = new ThreeFragmentHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		inflater = getActivity().getLayoutInflater();
		// Inflated once with no parent; onCreateView hands back this same view every time.
		rootView = inflater.inflate(R.layout.goodd_discuss, null);
		allDisView = (TextView) rootView.findViewById(R.id.alldis_value);
		goodDisView = (TextView) rootView.findViewById(R.id.gooddis_value);
		middleDisView = (TextView) rootView.findViewById(R.id.middis_value);
		badDisView = (TextView) rootView.findViewById(R.id.baddis_value);
		discussList = (ListViewForScrollView) rootView
				.findViewById(R.id.discuss_list);
		setListViewHeight(discussList);
		discussList.setClickable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can't be added to a second parent. So if the reused rootView is still attached
		// from an earlier onCreateView, it is detached here. removeAllViewsInLayout clears every
		// child of that old parent, not only rootView.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
			Log.v("", "fragment2-->移除已存在的View");
		}
		viewCreated = true;
		 // Called after viewCreated is set so that the guard in loadData lets the first load
		 // through.
		 loadData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("", "fragment3-->onDestroy()");
	}

	/*
	 * Called when the Fragment is no longer resumed.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.v("", "fragment3-->onPause()");
	}

	/*
	 * Called when the fragment is visible to the user and actively running.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.v("", "fragment3-->onResume()");
	}

	/*
	 * Called when the Fragment is visible to the user.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.v("", "fragment3-->onStart()");
	}

	/*
	 * Called when the Fragment is no longer started.
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.v("", "fragment3-->onStop()");
	}

	/**
	 * 加载数据
	 */
	@Override
	protected void loadData() {
	// Skips loading until onCreateView has run, and after dataLoaded has been set, so repeated
	// view creation does not start a second task.
	if (!viewCreated || dataLoaded) {
			return;
		}
		new ThreeFragmentLoadTask(this).execute();
	}

	/**
	 * 根据描述、服务、物流三项评分计算评价等级
	 */
	public int evaluateLevel(int Descriptio_evaluate, int service_evaluate,
			int slip_evalute) {
		// 1-好评，2-中评，3-差评
		int level = 3;
		// Good (1) needs all three scores at 4 or more; otherwise any score of exactly 3 gives
		// middle (2); anything else is bad (3). For example, (4,4,4) gives 1, (5,4,3) gives 2,
		// (3,2,1) gives 2, and (5,2,5) gives 3 because no score is 3.
		if (Descriptio_evaluate >= 4 && service_evaluate >= 4
				&& slip_evalute >= 4) {
			level = 1;
		} else if (Descriptio_evaluate == 3 || service_evaluate == 3
				|| slip_evalute == 3) {
			level = 2;
		}
		return level;
	}

	/**
	 * 加载数据
	 */
	public void loadDiscussions() {
		List<Map<String, Object>> disList = new ArrayList<Map<String, Object>>();
		// The three counts restart at zero, but totalCount is only assigned inside the branch
		// below, so with a null spareArray it keeps its earlier value.
		goodCount = 0;
		middleCount = 0;
		badCount = 0;
		if (GoodsDetail.spareArray != null) {
			try {
				totalCount = GoodsDetail.spareArray.length();
				for (int index = 0; index < GoodsDetail.spareArray.length(); index++) {
					Map<String, Object> evaluate = new HashMap<String, Object>();
					JSONObject jsonObj = GoodsDetail.spareArray
							.getJSONObject(index);
					// getInt and getString throw JSONException when a key is missing or has the
					// wrong type. That ends the loop: entries already parsed stay in disList, and
					// the counts reflect only them, while totalCount is still the full array
					// length.
					int level = evaluateLevel(
							jsonObj.getInt("description_evaluate"),
							jsonObj.getInt("service_evaluate"),
							jsonObj.getInt("ship_evaluate"));
					if (level == 1) {
						goodCount++;
					} else if (level == 2) {
						middleCount++;
					} else if (level == 3) {
						badCount++;
					}
					// The image path is built from "src" and stored as "img1"; CommentAdapter
					// parses it into a Uri.
					String path = InitializedData.ImageUri(jsonObj
							.getString("src"));
					// These map keys are the ones CommentAdapter.getView reads back, so both must
					// change together.
					evaluate.put("userName", jsonObj.getString("username"));
					evaluate.put("img1", path);
					evaluate.put("content1", jsonObj.getString("evaluate_info"));
					evaluate.put("addtime", jsonObj.getString("addTime"));
					evaluate.put("content2",
							jsonObj.getString("evaluate_seller_info"));
					evaluate.put("sellet_time",
							jsonObj.getString("evaluate_seller_time"));
					disList.add(evaluate);
				}
			} catch (JSONException e) {
				TCAgent.onError(activity, e);
			}
		}
		// A new list replaces discussData; no adapter is updated in this method.
		discussData = disList;
		allDisView.setText(totalCount + "");
		goodDisView.setText(goodCount + "");
		middleDisView.setText(middleCount + "");
		badDisView.setText(badCount + "");
	}

	/**
	 * Sizes a ListView to show every row at once by summing the measured row heights. It changes
	 * nothing while the view has no adapter.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { 
																// listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
				// height.
				listItem.measure(0, 0); 
														
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Rows plus one divider between each pair: for example, three rows of 100px with a 2px
			// divider give 300 + 2 × 2 = 304.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Adapter over the review maps built by loadDiscussions; it holds the list it is given and
	 * reads rows by position.
	 */
	class CommentAdapter extends BaseAdapter {

		// 填充数据的list
		private List<Map<String, Object>> comments;

		// 上下文
		private Context context;

		// 用来导入布局
		private LayoutInflater inflater;

		public CommentAdapter(Context context,
				List<Map<String, Object>> comments) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.comments = comments;
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the maps carry no id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				holder = new ViewHolder();
				// 根据自定义的Item布局加载布局
				convertView = inflater.inflate(R.layout.goodd_discuss_item,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.custom_name);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.content_dis);
				holder.replyView = (TextView) convertView
						.findViewById(R.id.content_buy);
				holder.avatarView = (SimpleDraweeView) convertView
						.findViewById(R.id.iv_custompic);
				holder.star1 = (ImageView) convertView
						.findViewById(R.id.star01);
				holder.star2 = (ImageView) convertView
						.findViewById(R.id.star02);
				holder.star3 = (ImageView) convertView
						.findViewById(R.id.star03);
				holder.star4 = (ImageView) convertView
						.findViewById(R.id.star04);
				holder.star5 = (ImageView) convertView
						.findViewById(R.id.star05);
				// All five stars are hidden when a row is first inflated, and nothing below shows
				// them again, so recycled rows stay hidden too.
				holder.star1.setVisibility(View.GONE);
				holder.star2.setVisibility(View.GONE);
				holder.star3.setVisibility(View.GONE);
				holder.star4.setVisibility(View.GONE);
				holder.star5.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取list中的指定数据
			String userName = (String) comments.get(position).get("userName");
			String img1 = (String) comments.get(position).get("img1");
			String content1 = (String) comments.get(position).get("content1");
			String date_1 = (String) comments.get(position).get("addtime");
			String content2 = (String) comments.get(position).get("content2");
			String date_2 = (String) comments.get(position).get("sellet_time");
			holder.nameView.setText(userName);
			holder.contentView.setText(content1);
			holder.replyView.setText(content2);
			// img1 is parsed into a Uri and handed to the SimpleDraweeView, which loads the
			// picture.
			Uri uri = Uri.parse(img1);
			holder.avatarView.setImageURI(uri);
			return convertView;
		}

		/**
		 * 存放控件
		 */
		class ViewHolder {
			public TextView nameView;
			public TextView contentView;
			public TextView replyView;
			public SimpleDraweeView avatarView;
			public ImageView star1;
			public ImageView star2;
			public ImageView star3;
			public ImageView star4;
			public ImageView star5;
		}
	}

}
