/*
 * Shows name and value pairs as a two-column list inside a fragment. onCreate reads the
 * GoodsDetail.goodsProperty JSON array into a list of maps keyed "names" and "values".
 * AttributeAdapter binds each map to the two TextViews of a row. onCreateView returns the view
 * built in onCreate; the remaining lifecycle methods only log.
 */
package com.pritetra.zentanix.goodd.tab;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pritetra.zentanix.view.ListViewForScrollView;
import com.zentanix.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SteteShow extends Fragment implements View.OnClickListener {
 /**
  * These fields are static, so all instances share them and each onCreate replaces them;
  * onCreateView returns the view of whichever instance ran onCreate last.
  */
 private static LayoutInflater layoutinf;
 private static View rootView;
 private static ListViewForScrollView listview;
 private static Context context;
 private List<Map<String, Object>> items;
    
 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  context = getActivity();
  layoutinf = getActivity().getLayoutInflater();
  rootView =layoutinf.inflate(R.layout.stateshow, null);
  listview =(ListViewForScrollView) rootView.findViewById(R.id.gooddetail_list);
  items = buildAttributeList();
  AttributeAdapter adapter = new AttributeAdapter(context, items);
  listview.setAdapter(adapter);
 }
 
 class AttributeAdapter extends BaseAdapter{
  private Context context;
  private List<Map<String, Object>> items;
  private LayoutInflater inflater;
  public AttributeAdapter(Context con, List<Map<String, Object>> it){
   this.context = con;
   this.inflater = LayoutInflater.from(context);
   this.items = it;
  }
  @Override
  public int getCount() {
   return items.size();
  }

  @Override
  public Object getItem(int position) {
   return items.get(position);
  }

  @Override
  public long getItemId(int position) {
   return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
   AttributeViewHolder holder = null;
   if (convertView==null) {
    holder = new AttributeViewHolder();
    convertView = inflater.inflate(R.layout.stateshow_item, null);
    holder.nameView =(TextView) convertView.findViewById(R.id.item1_tv);
    holder.valueView =(TextView) convertView.findViewById(R.id.item1_value);
    convertView.setTag(holder);
   }else
    holder =(AttributeViewHolder) convertView.getTag();
    // Runs for new and recycled rows alike despite its indentation; only the getTag line is inside
    // the else.
    holder.nameView.setText((String)items.get(position).get("names"));
    holder.valueView.setText((String)items.get(position).get("values"));
    return convertView;
   }
  class AttributeViewHolder{
   public TextView nameView;
   public TextView valueView;
  }
 }
 private List<Map<String, Object>> buildAttributeList(){
  List<Map<String, Object>> list =new ArrayList<Map<String, Object>>();
  // Walks the array from its last entry to its first, so the list is reversed: properties at 0, 1,
  // 2 show as rows 2, 1, 0.
  for(int i=GoodsDetail.goodsProperty.length()-1;i>=0;i--){
   Map<String, Object> map =new HashMap<String, Object>();
   try {
    JSONObject prop = GoodsDetail.goodsProperty.getJSONObject(i);
    map.put("names", prop.getString("name"));
    map.put("values", prop.getString("val"));
   } catch (JSONException e) {
    // The error is reported with the context set just before in onCreate, and the map is still
    // added, so the row appears with whatever keys were put before the failure.
    TCAgent.onError(context, e);
   }
   list.add(map);
  }
  return list;
 } 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cached rootView may still be attached to an earlier parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view that already has a parent cannot be added to another, so every child of that
        // parent is removed first without requesting a layout.
        if (parent != null) {
            parent.removeAllViewsInLayout();
            Log.v("cs", "fragment2.1-->移除已存在的View");
        }
 
        return rootView;

    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("cs", "fragment2.1-->onDestroy()");
    };
    
    @Override
    public void onPause() {
        super.onPause();
        
        Log.v("cs", "fragment2.1-->onPause()");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        Log.v("cs", "fragment2.1-->onResume()");
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        Log.v("cs", "fragment2.1-->onStart()");
    }
    
    @Override
    public void onStop() {
        super.onStop();
        
        Log.v("cs", "fragment2.1-->onStop()");
    }

 @Override
 public void onClick(View v) {
 }
}
