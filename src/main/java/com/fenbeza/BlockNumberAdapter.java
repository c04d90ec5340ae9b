/*
 * Binds a list of BlockNumberItem entries to a list view, showing each entry's name and number in
 * a row with a remove icon. Tapping that icon deletes the entry from the list, saves the whole
 * list through the application's preference manager, and redraws the view. The constructor keeps
 * the caller's list object rather than a copy, so removals also change the caller's list.
 */
package com.fenbeza;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class BlockNumberAdapter extends BaseAdapter {

	FragmentActivity activity;
	ArrayList<BlockNumberItem> arrayBlockNumber;

	public BlockNumberAdapter(FragmentActivity activity, ArrayList<BlockNumberItem> arrayBlockNumber) {
		this.activity = activity;
		this.arrayBlockNumber = arrayBlockNumber;
	}

	@Override
	public int getCount() {
		return arrayBlockNumber.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayBlockNumber.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts after any removal before it.
		return position;
	}

	@Override
	public View getView(final int i, View paramView, ViewGroup paramViewGroup) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View v = inflater.inflate(R.layout.layout_number_row, null);

		TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
		TextView txt_number = (TextView) v.findViewById(R.id.txt_number);
		ImageView image_remove = (ImageView) v.findViewById(R.id.image_remove);

		txt_name.setText(arrayBlockNumber.get(i).getName());
		txt_number.setText(arrayBlockNumber.get(i).getNumber());

		// Remove the number, persist the updated list and refresh the view
		image_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The index i is captured when the row is built, and notifyDataSetChanged rebuilds
				// rows so their positions match the list again.
				arrayBlockNumber.remove(i);
				MyApplication.getInstance().getPrefManger().storeNumber(arrayBlockNumber);
				notifyDataSetChanged();
			}
		});

		return v;
	}

}
