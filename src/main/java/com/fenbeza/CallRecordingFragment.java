/*
 * Shows call recordings in four tabs (all, incoming, outgoing, saved) inside a ViewPager with a
 * PagerTabStrip. The pages come from an inner FragmentStatePagerAdapter. onCreateView builds the
 * adapter and the four tab fragments, keeping the fragments in fields, and the adapter's getItem
 * returns those fields by index.
 */
package com.fenbeza;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class CallRecordingFragment extends Fragment {


	InboxFragment inboxFragment;
	IncomingFragment incomingFragment;
	OutgoingFragment outgoingFragment;
	SavedFragment savedFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This fragment adds no options menu items of its own.
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_callrecorder,container, false);

		// The child fragment manager nests the tab fragments inside this fragment's lifecycle.
		TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager());

		ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);

		pager.setAdapter(adapter);

		PagerTabStrip pagerTabStrip = (PagerTabStrip) rootView.findViewById(R.id.pagertabstrip);


		pagerTabStrip.setDrawFullUnderline(true);

		pagerTabStrip.setTabIndicatorColor(Color.WHITE);
	
		// Each onCreateView replaces the fragment instances held in these fields.
		inboxFragment = new InboxFragment();
		incomingFragment = new IncomingFragment();
		outgoingFragment = new OutgoingFragment();
		savedFragment = new SavedFragment();
		
		
		return rootView;
	}



	public class TabsPagerAdapter extends FragmentStatePagerAdapter {

		String[] title = {"ALL","INCOMING", "OUTGOING", "SAVED"};
		
		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(int index) {	
			
			// Indices 0 to 3 map to all, incoming, outgoing and saved; any other index falls back
			// to inboxFragment.
			return (index == 0 ? inboxFragment : (index == 1 ? incomingFragment : (index == 2 ? outgoingFragment : (index == 3 ? savedFragment : inboxFragment))));
			
		}

		@Override
		public int getCount() {
			// The count is fixed at 4 to match title, because getPageTitle indexes that array
			// directly and throws ArrayIndexOutOfBoundsException outside 0 to 3.
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return title[position];
		}	

	}



}
