/*
 * Single-choice list of delay values, each shown divided by 1000 with an "s" suffix next to a
 * radio button. A Boolean array parallel to the list keeps one entry true; clicking a row or its
 * button moves that mark, redraws the list and records the value, which getSelected returns and
 * setSelected changes from outside.
 */
package com.util.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sollelia.R;

import java.util.List;

public class DelayPhotographAdapter extends BaseAdapter {

	public Context context;
    private LayoutInflater mInflater;
	private List<Integer> list;
	private int selected;
	private Boolean[] itemChecked;
	
	/**
	 * The list must not be empty, since the first entry is selected here.
	 */
	public DelayPhotographAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.itemChecked = new Boolean[list.size()];
        for (int i = 0; i < itemChecked.length; i++) {
        	itemChecked[i] = false;
		}
        itemChecked[0] = true;
		selected = list.get(0);
	}
	
	public int getCount() {
		return (null == list) ? 0 : list.size();
	}
	
	/**
	 * Returns the position, not the delay; the chosen value comes from getSelected.
	 */
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View itemView, ViewGroup parent) {
		ViewHolder holder;
		if (itemView == null) {
			itemView = mInflater.inflate(R.layout.multiple_photo_settting_item, null);
			holder = new ViewHolder();
			holder.multipleCountText = (TextView) itemView.findViewById(R.id.multiple_count);
			holder.radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// Integer division truncates: 5000 shows "5s", 1500 shows "1s".
		holder.multipleCountText.setText(list.get(position) / 1000 + "s");
		holder.radioButton.setChecked(itemChecked[position]);
		// Listeners are set on every bind so a recycled row uses this position, not the one
		// captured earlier.
		holder.radioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton rb = (RadioButton)v;
				// A click that leaves the button unchecked changes nothing; otherwise every mark
				// is cleared so only this row stays selected.
				if (!rb.isChecked()) {
					return;
				}
				for (int i = 0; i < itemChecked.length; i++) {
					itemChecked[i] = false;
				}
				itemChecked[position] = true;
				notifyDataSetChanged();
				selected = list.get(position);
			}
		});
		
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the row already selected skips the redraw.
				if (itemChecked[position]) {
					return;
				}
				for (int i = 0; i < itemChecked.length; i++) {
					itemChecked[i] = false;
				}
				itemChecked[position] = true;
				notifyDataSetChanged();
				selected = list.get(position);
			}
		});
		return itemView;
	}
	
    public final class ViewHolder{
    	public TextView multipleCountText;
    	public RadioButton radioButton;
    }
    
    public Integer getSelected() {
    	return selected;
    }
    
    public void setSelected(Integer selected) {
    	// If the value is absent, indexOf returns -1 and the array access below throws.
    	int index = this.list.indexOf(selected);
		for (int i = 0; i < itemChecked.length; i++) {
			itemChecked[i] = false;
		}
		itemChecked[index] = true;
		this.selected = selected;
		notifyDataSetChanged();
    }

}
