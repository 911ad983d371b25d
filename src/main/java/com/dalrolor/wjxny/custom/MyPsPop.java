/*
 * Popup listing strings in a ListView through its own inner BaseAdapter, passing the tapped row
 * index to the SelectChangeListener given at construction. The inner adapter reads the outer list
 * and inflater fields directly, so the inflater has to be set before any row is drawn;
 * initPopupWindow does this before setAdapter. Width fills the parent, height wraps the rows, and
 * the popup is focusable with a transparent background.
 */
package com.dalrolor.wjxny.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrolor.wjxny.R;

import java.util.List;

public class MyPsPop extends PopupWindow {
	private Context context;
	private int resId;
	private LayoutInflater inflater;
	private List<String> list;
	public  View defaultView;
	private ListView listview;
	private MyAdapter myAdapter;
	/**
	 * Public and set in the constructor, so it can be replaced later; the click handler reads it
	 * anew on each tap.
	 */
	public SelectChangeListener changeListener;
	

	public MyPsPop(Context context, int resId,List<String> list,SelectChangeListener changeListener) {
		super(context);
		this.context=context;
		this.resId=resId;
		this.list=list;
		this.changeListener=changeListener;

		initPopupWindow();

	}

	public void initPopupWindow(){
	     inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     defaultView=inflater.inflate(resId, null);
	     defaultView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	     setContentView(defaultView);
	     
	     listview=(ListView) defaultView.findViewById(R.id.listview);
	     myAdapter=new MyAdapter();
	     listview.setAdapter(myAdapter);
	     // Row clicks go to Itemlistener, which only forwards the index.
	     listview.setOnItemClickListener(Itemlistener);
	     // 设置弹出窗体的宽
	     this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
	     // 设置弹出窗体的高
	     this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

	     // 设置弹出窗体的背景             
	     this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	     
	     this.setFocusable(true);
	     this.update();
	     
     
     }
	 private AdapterView.OnItemClickListener Itemlistener=new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Does not dismiss, so the listener decides whether to close the popup. position is
				// the row index in list.
				changeListener.onSelectChangeListener(position);
				
			}
		};
	 public interface SelectChangeListener{
			
			void onSelectChangeListener(int position);
		} 
	   /**
	    * Count and items are read from list on every call rather than from a copy.
	    */
	   private class MyAdapter extends BaseAdapter{
	   		
	   		
	   		public int getCount() {
	   			return list.size();
	   		}

	   		public Object getItem(int position) {
	   			return list.get(position);
	   		}

	   		public long getItemId(int position) {
	   			// The row index also serves as the item id.
	   			return position;
	   		}

	   		@Override
	   		public View getView(final int position, View convertView, ViewGroup parent) {
	   			ViewHolder holder;
	   			// A null convertView means there is no row to reuse, so one is inflated and its
	   			// TextView cached in a tag holder. Otherwise the cached holder is reused and
	   			// findViewById is skipped.
	   			if(convertView == null){
	   				holder = new ViewHolder();
	   				// Inflated with a null parent, so layout params from the row XML root are not
	   				// applied.
	   				convertView = inflater.inflate(R.layout.simple_spinner_item, null);
	   				holder.tvName = (TextView) convertView.findViewById(R.id.tv_yc_text);
	   				
	   				convertView.setTag(holder);
	   			}else{
	   				holder = (ViewHolder) convertView.getTag();
	   			}
	   			holder.tvName.setText(list.get(position));
	   			return convertView;
	   		}
	   		
	   		/**
	   		 * Caches the row's text view so reused rows need no new lookup.
	   		 */
	   		class ViewHolder{
	   			private TextView tvName;
	   		}
	   	}

}
