/*
 * Lists the call recordings kept under the default storage folder, grouped under one header per
 * subfolder, and lets the user play, save, share, call back, search or delete them. init wires the
 * views, then starts CallAsyncTask, which scans the folders off the UI thread and swaps the new
 * item list into ArCallModel before binding a fresh CallListAdapter. Selection lives in two places
 * that are kept in step: arCheckFile holds the selected file paths, and each CallModel's check
 * flag drives its row checkbox. The floating menu's open state sets iseditlistview, which decides
 * whether rows show checkboxes. Deleting or saving removes emptied folders and rebuilds the list.
 */
package com.fenbeza;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.DirectoryFileFilter;

/**
 * Implements the list's item click listener itself, so a tap on a row opens the action sheet in
 * onItemClick.
 */
public class InboxFragment extends Fragment implements AdapterView.OnItemClickListener{
	private View view;
	private Context context;
	private ListView listviewcall;
	/**
	 * Paths of the selected recordings; every add is guarded by contains, so a path is held at
	 * most once and the size equals the count shown on the delete button.
	 */
	private ArrayList<String> arCheckFile;
	/**
	 * Subfolders of the default storage location, most recently modified first, refilled by
	 * GetDataFromDirectory.
	 */
	private ArrayList<File> arDirectoryList;
	private CallListAdapter Adapter;
	/**
	 * Flat row list that mixes header items and recording items, told apart by isSection; the
	 * adapter reads this field directly by position, so replacing it changes what is drawn.
	 */
	private ArrayList<Item> ArCallModel;
	FloatingActionButton menu_item_select_all,menu_item_delete;
	/**
	 * 1 while the floating menu is open, 0 otherwise; getView shows row checkboxes only at 1.
	 */
	private int iseditlistview=0;
	private SearchView searchView=null;
	/**
	 * Built once in init and reused by ShowDialog, which sets fresh button listeners on each show.
	 */
	private Dialog dialog;
	private FloatingActionMenu fabmenu;
	private MyReceiver mReceiver;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the search item is not added.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_inbox, container, false);
		// The container's context is kept for the adapter, the dialog and the Utilis calls.
		context=container.getContext();
		init();
		return view;
	}

	private void init() {
		
		arCheckFile=new ArrayList<String>();
		arDirectoryList=new ArrayList<File>();
		ArCallModel=new ArrayList<Item>();
		fabmenu=(FloatingActionMenu)view.findViewById(R.id.fabmenu);
		menu_item_select_all=(FloatingActionButton)view.findViewById(R.id.menu_item_select_all);
		menu_item_delete=(FloatingActionButton)view.findViewById(R.id.menu_item_delete);
		fabmenu.setVisibility(View.VISIBLE);
		listviewcall=(ListView)view.findViewById(R.id.listview_call);
		dialog=Utilis.DialogExit(context);
		listviewcall.setOnItemClickListener(this);
		// Opening or closing the menu switches edit mode, then redraws the rows so their
		// checkboxes appear or hide.
		fabmenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
			
			@Override
			public void onMenuToggle(boolean opened) {
				
				if(opened)
				{
					iseditlistview=1;
				}
				else
				{
					iseditlistview=0;
				}
				if(Adapter!=null)
				{
					 getActivity().runOnUiThread(new Runnable() {
			                public void run() {
				
				Adapter.notifyDataSetChanged();
			                }});
				}
			}
		});
		// Select all rebuilds the selection from scratch and skips header rows; with two headers
		// and three recordings the label ends as "Delete (3)".
		menu_item_select_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				if(ArCallModel!=null&&ArCallModel.size()>0)
				{
					arCheckFile.clear();
					for(int i=0;i<ArCallModel.size();i++)
					{
						Item item=ArCallModel.get(i);
						if(!item.isSection())
						{
							CallModel callModel=(CallModel)ArCallModel.get(i);
							if(!arCheckFile.contains(callModel.getFilepath()))
							{
								arCheckFile.add(callModel.getFilepath());
								menu_item_delete.setLabelText("Delete "+"("+arCheckFile.size()+")");
								callModel.setIscheck(true);
							}
						}
					}
				}
				// A new adapter redraws every row, so the ticks just set become visible.
				bindAdapter();
			}
		});
		
		menu_item_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is deleted here; the files go only when the dialog's yes button is
				// pressed.
				ShowDialog(0);
			}
		});
		
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenbeza.CallRecorderFragment");
		// Registered once per view creation and unregistered in onDestroyView.
		getActivity().registerReceiver(mReceiver,filter);
		// Until this task finishes the list has no adapter, so it shows no rows.
		new CallAsyncTask().execute();

	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items that other menus already added, so only the recording menu's
		// items show.
		menu.clear();
		inflater.inflate(R.menu.menu_recording, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

		if (searchItem != null) {
			searchView = (SearchView) searchItem.getActionView();
		}
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

			queryTextListener = new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					Log.i("onQueryTextChange", newText);
					// Each keystroke rebuilds the rows from the folders, so the list narrows as
					// the user types.
					Adapter.filter(newText.toLowerCase());
					return true;
				}
				@Override
				public boolean onQueryTextSubmit(String query) {

					Log.i("onQueryTextSubmit", query);
					return true;
				}
			};
			searchView.setOnQueryTextListener(queryTextListener);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * A new adapter is made on every call instead of notifying the old one.
	 */
	private void bindAdapter() {
		Adapter=new CallListAdapter(context);
        listviewcall.setAdapter(Adapter);
	}

	/**
	 * Refills arDirectoryList from the storage root; when the root does not exist the previous
	 * folders are kept.
	 */
	private void GetDataFromDirectory()
	{
		File f = new File(Constant.DEFAULT_STORAGE_LOCATION);
		if(f.exists())
		{
			// Only folders are listed, so a plain file beside them gets no header.
			File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
			// A folder that can't be read lists as null, and the previous folders stay.
			if(FolderName==null)
			{
				return;
			}
			Arrays.sort(FolderName, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
			// Cleared only after the listing succeeded, so a failed scan never empties the folder
			// list.
			arDirectoryList.clear();
			for (File ffd : FolderName) 
			{
				
				arDirectoryList.add(ffd);
				
			}
		}
	}
	public class CallListAdapter extends BaseAdapter
	{

		private Context mContext;    
		private LayoutInflater inflater; 

		public CallListAdapter(Context c)  
		{
			mContext = c; 
			inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() 
		{
			// Counts header rows as well as recordings.
			return ArCallModel.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// Callers look rows up in ArCallModel by position rather than through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A fresh view is inflated for every row, because header and recording rows use
			// different layouts.
			View v= convertView;
			final Item i = ArCallModel.get(position);
			if(i!=null)
			{
				if(i.isSection())
				{
					FolderNameModel fmodel = (FolderNameModel)i;
					v = inflater.inflate(R.layout.listview_header, null);
					TextView txtheader=(TextView)v.findViewById(R.id.txt_header);
					txtheader.setText(fmodel.getFolderName());
				}
				else
				{
					final CallModel cmodel=(CallModel) i;
					v = inflater.inflate(R.layout.inflator_call_list, null);
					final CheckBox checkbox=(CheckBox)v.findViewById(R.id.checkbox);
					TextView txtName=(TextView)v.findViewById(R.id.txt_Name);
					TextView txtdate=(TextView)v.findViewById(R.id.txt_date);
					TextView txtPhonenumber=(TextView)v.findViewById(R.id.txt_phoneNumber);
					ImageView imgPhoto=(ImageView)v.findViewById(R.id.img_photo);
					ImageView imgPhotostatus=(ImageView)v.findViewById(R.id.img_phonestatus);
					txtName.setText(cmodel.getUserName());
					txtPhonenumber.setText(cmodel.getPhonenumber());
					// Time is shown with colons in place of dashes, so "10-25-03" is displayed as
					// "10:25:03".
					txtdate.setText(cmodel.getCreateTime().replaceAll("-", ":"));
					// Only "OUT", in any case, gets the outgoing icon; every other status shows as
					// incoming.
					if(cmodel.getPhonestatus().equalsIgnoreCase("OUT"))
	        		{
						imgPhotostatus.setImageResource(R.drawable.outgoing_call_icon);
	        		}
	        		else
	        		{
	        			imgPhotostatus.setImageResource(R.drawable.incoming_call_icon);
	        		}
					// decodeFile yields null for a missing or non-image path, and the row then
					// falls back to the default user icon.
					Bitmap bitmap = BitmapFactory.decodeFile(cmodel.getProfileImagepath());
					if(bitmap!=null)
					{
						imgPhoto.setImageBitmap(bitmap);
					}
					else
					{
						imgPhoto.setImageResource(R.drawable.user_icon);
					}
					if(iseditlistview==0)
					{
						checkbox.setVisibility(View.GONE);
					}
					else if(iseditlistview==1)
					{
						checkbox.setVisibility(View.VISIBLE);
					}
					if(cmodel.isIscheck())
					{
						checkbox.setChecked(true);
					}
					else
					{
						checkbox.setChecked(false);
					}
					// Each click brings arCheckFile and the model's flag in line with the
					// checkbox, and the contains checks keep a path from being added or removed
					// twice.
					checkbox.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(!checkbox.isChecked())
							{
								if(arCheckFile.contains(cmodel.getFilepath()))
								{
									arCheckFile.remove(cmodel.getFilepath());
									menu_item_delete.setLabelText("Delete "+"("+arCheckFile.size()+")");
									cmodel.setIscheck(false);
								}
							}
							else
							{
								if(!arCheckFile.contains(cmodel.getFilepath()))
								{
									arCheckFile.add(cmodel.getFilepath());
									menu_item_delete.setLabelText("Delete "+"("+arCheckFile.size()+")");
									cmodel.setIscheck(true);
								}
								
							}
						}
					});
				}
				
			}
			
			return v;
		}
		
		/**
		 * Rebuilds from the folder list, not from the rows shown, and refills ArCallModel in
		 * place; a null result leaves the current rows unchanged.
		 */
		public void filter(String charText) {
			charText = charText.toLowerCase(Locale.getDefault());
			ArrayList<Item> temArray=new ArrayList<Item>();
			temArray=Utilis.GetFilterSearchFileName(context, arDirectoryList, temArray, charText);
			if(temArray!=null)
			{
				ArCallModel.clear();
				ArCallModel.addAll(temArray);
				notifyDataSetChanged();
			}
			
		}
		

	}
	 private SearchView.OnQueryTextListener queryTextListener;
			public class CallAsyncTask extends AsyncTask<Void, Void, Void>
			{
				private ProgressDialog pd = null;
				private ArrayList<Item> list;
				
				@Override
				protected void onPreExecute() 
				{
					super.onPreExecute();
					pd = new ProgressDialog(getActivity());
					pd.setMessage("Please Wait...!");
					// Not cancelable, so the user cannot act on the list while it is being
					// rebuilt.
					pd.setCancelable(false);
					pd.show();
				}
				@Override
				protected Void doInBackground(Void... params) 
				{
					GetDataFromDirectory();
					// Fills a new list, so the one the adapter shows stays as it is until
					// onPostExecute replaces it and rebinds the adapter on the UI thread.
					list=Utilis.GetFilterFileName(context, arDirectoryList, new ArrayList<Item>());
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) 
				{
					super.onPostExecute(result);
					// Runs on the UI thread, so the adapter never sees the list change mid-draw.
					ArCallModel=list;
					if(pd!=null && pd.isShowing())
					{
						pd.dismiss();
					}
					if(ArCallModel!=null)
					{
						// The old CallModel objects are gone, so edit mode and the selected paths
						// are reset to match the new rows.
						iseditlistview=0;
						arCheckFile.clear();
						bindAdapter();
					}
					
				}
			}
			/**
			 * Each call replaces the yes and no listeners, so only the latest ones run.
			 */
			private void ShowDialog(final int position) {
				String message="Are you sure you want to delete file?";
				TextView txtmsg = (TextView) dialog.findViewById(R.id.txt_msg_dialogexit);
				txtmsg.setText(message);
				Button btnyes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
				Button btnno = (Button) dialog.findViewById(R.id.btn_dialog_no);
				btnyes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						iseditlistview=0;
						// Paths whose file no longer exists are skipped.
						for(int i=0;i<arCheckFile.size();i++)
						{
							File f=new File(arCheckFile.get(i));
							if(f.exists())
							{
								f.delete();
							}
						}
						// After the files go, any subfolder left with nothing in it is removed, so
						// it does not come back as an empty header.
						File f = new File(Constant.DEFAULT_STORAGE_LOCATION);
						File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
						if(FolderName!=null&&FolderName.length>0)
						{
							for (File ffd : FolderName) 
							{
								File[] flist=ffd.listFiles();
								Log.e("Length", ffd+"=== "+flist.length);
								if(flist.length==0)
								{
									ffd.delete();
								}
							}
						}
						menu_item_delete.setLabelText("Delete");
						arCheckFile.clear();
						// Unlike CallAsyncTask, this rescan runs on the UI thread.
						GetDataFromDirectory();
						ArCallModel.clear();
						ArCallModel=Utilis.GetFilterFileName(context, arDirectoryList, ArCallModel);
						bindAdapter();
						// Closing the menu fires the toggle listener, which resets edit mode and
						// refreshes the rows.
						fabmenu.close(true);
					}
				});
				btnno.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						iseditlistview=0;
						menu_item_delete.setLabelText("Delete");
						arCheckFile.clear();
						// The rows' ticks go with the selection, so none shows when the menu opens again.
						for(int i=0;i<ArCallModel.size();i++)
						{
							if(!ArCallModel.get(i).isSection())
							{
								((CallModel)ArCallModel.get(i)).setIscheck(false);
							}
						}
						// Setting the same adapter again redraws all rows, so the cleared ticks
						// show at once.
						listviewcall.setAdapter(Adapter);
						dialog.dismiss();
						fabmenu.close(true);
					}
				});
				dialog.show();
			}
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position counts header rows too, and a tap on a header does nothing.
				final Item i=ArCallModel.get(position);
				if(!i.isSection())
				{
					final CallModel si=(CallModel)i;
					new BottomSheet.Builder(getActivity()).icon(R.drawable.user_default).title(si.getUserName()+"\n"+si.getPhonenumber()).sheet(R.menu.record_menu).listener(new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                        switch (which) {
	                            case R.id.play:
	                            	// The row's number, status, date-time, name, path and photo
	                            	// are stored in static fields on Constant before
	                            	// MusicPlayerActivity is started; the date-time joins the
	                            	// date, a space and the colon-separated time.
	                            	Constant.RECORDING_CALL_NUMBER=si.getPhonenumber();
	    							Constant.RECORDING_CALL_STATUS=si.getPhonestatus();
	    							Constant.RECORDING_DATE_TIME=si.getCreatedate()+" "+si.getCreateTime().replaceAll("-", ":");
	    							Constant.RECORDING_USER=si.getUserName();
	    							Constant.RECORDING_URL=si.getFilepath();
	    							Constant.RECORDING_CALL_USERPHOTO=si.getProfileImagepath();
	                                startActivity(new Intent(getActivity(),MusicPlayerActivity.class));
	                                break;
	                            case R.id.save:
	                            	savedRecording(si.getFilepath());
	                                break;
	                            case R.id.share:
	                            	Utilis.ShareAudioFile(getActivity(), si.getFilepath());
	                                break;
	                            case R.id.call:
	                            	Intent callIntent = new Intent(Intent.ACTION_CALL);
									// Dials the row's number directly through a tel: URI.
									callIntent.setData(Uri.parse("tel:"+si.getPhonenumber()));
									startActivity(callIntent);
	                                break;
	                        }
	                    }
	                }).show();
				}
			}
			/**
			 * The recording's parent folder name and file name are taken from the last two path
			 * parts; for ".../12345/rec.amr" the target becomes the saved location plus
			 * "/12345/rec.amr", and the folder is created if needed.
			 */
			public void savedRecording(String InputfilePath)
		    {
		    	String outPutFilePath="";
		    	try
				{
		    		String[] filename=InputfilePath.split("/");
						   int RecoedingLength=filename.length;
						  String phonenumber=filename[RecoedingLength-2];
						  String audiofile=filename[RecoedingLength-1];
		    		File folderdir = new File(Constant.SAVED_STORAGE_LOCATION+"/"+phonenumber);
		    		if(!folderdir.exists())
		    		{
		    			folderdir.mkdirs();
		    		}
		    		outPutFilePath=Constant.SAVED_STORAGE_LOCATION+"/"+phonenumber+"/"+audiofile;
				}
				
				catch(Exception e)
				{
					e.printStackTrace();
				}
		    	finally
				{
		    		File inputPath = new File(InputfilePath);
					File outputFilePath = new File(outPutFilePath);
					// The move is a rename, so the file leaves the default location and drops off
					// this list. A failed rename leaves it there and says so.
					if(!inputPath.renameTo(outputFilePath))
					{
						Utilis.ShowToast(context, "The recording could not be saved");
					}
					// As after deleting, subfolders emptied by the move are removed.
					File f = new File(Constant.DEFAULT_STORAGE_LOCATION);
					File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
					if(FolderName!=null&&FolderName.length>0)
					{
						for (File ffd : FolderName) 
						{
							File[] flist=ffd.listFiles();
							Log.e("Length", ffd+"=== "+flist.length+"");
							if(flist.length==0)
							{
								ffd.delete();
							}
						}
					}
					// Reloads the list so the moved recording disappears from it.
					new CallAsyncTask().execute();
				}	
		    }
			/**
			 * Listens for the fragment's broadcast action; any exception while handling is logged,
			 * not rethrown.
			 */
			public class MyReceiver extends BroadcastReceiver
			{
				@Override
				public void onReceive(Context context, Intent intent) {
					try
					{
						handleIntent(intent);
					}
					catch(Exception e)
					{
						Log.e("Error Handle ", e.toString());
					}
				}
				private void handleIntent(Intent intent)
				{
					if(intent == null)return;
					// The receiver's filter registers only this action.
					if(intent.getAction().equals("com.fenbeza.CallRecorderFragment"))
					{
						
					}
						
				}
			}
			@Override
			public void onDestroy()
			{
				super.onDestroy();
			}
			@Override
			public void onDestroyView() {
				// Pairs with the registerReceiver call in init, which runs with each new view.
				getActivity().unregisterReceiver(mReceiver);
				super.onDestroyView();
			}
}
