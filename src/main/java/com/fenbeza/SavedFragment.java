/*
 * Shows saved call recordings grouped under their date folders and lets the user play, share or
 * call back a recording, or select recordings and delete them. Each resume wires up the views,
 * registers a broadcast receiver and starts CallAsyncTask, which scans the saved-recordings folder
 * off the main thread, then swaps in the new row list and binds a fresh CallListAdapter. Opening
 * the floating action menu turns on edit mode, so getView shows checkboxes, and each tick adds a
 * file path to arCheckFile. Confirming a delete removes those files and any emptied folders, then
 * reloads the rows on the main thread.
 */
package com.fenbeza;

import android.app.Dialog;
import android.app.ProgressDialog;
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
 * Handles row clicks itself. The task, adapter and receiver are inner classes, so they read and
 * write the fragment's fields directly.
 */
public class SavedFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private View view;
    private Context context;
    /**
     * Replaced by a new instance on every bindAdapter call instead of being refreshed. Rows are
     * read from ArCallModel at draw time, so the adapter keeps no copy of them.
     */
    private CallListAdapter Adapter;
    private ListView listviewcall;
    /**
     * File paths of ticked recordings, kept free of duplicates by a contains check before each
     * add. Its size feeds the Delete label: three ticks give "Delete (3)".
     */
    private ArrayList<String> arCheckFile;
    /**
     * Folders under the saved-recordings location, newest modified first. GetDataFromDirectory
     * fills it, and both loading and filtering build rows from it.
     */
    private ArrayList<File> arDirectoryList;
    /**
     * Rows on screen: section headers (isSection true, cast to FolderNameModel) mixed with
     * recordings (CallModel). A ListView position indexes straight into this list.
     */
    private ArrayList<Item> ArCallModel;
    /**
     * Edit mode flag: 1 while the floating menu is open, which shows row checkboxes, and 0
     * otherwise. getView acts only on these two values.
     */
    private int iseditlistview = 0;

    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryTextListener;
    private Dialog dialog;

    /**
     * Actions inside fabmenu. The delete button's label also carries the current selection count.
     */
    FloatingActionButton menu_item_select_all,menu_item_delete;
    private FloatingActionMenu fabmenu;

    /**
     * A new instance is registered in each init and unregistered in onPause.
     */
    private MyReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Lets this fragment take part in the options menu so that onCreateOptionsMenu runs and
        // can empty it.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_saved, container, false);
        // Taken from the container and used later for the adapter's inflater, the confirmation
        // dialog and the Utilis calls.
        context = container.getContext();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // init() runs on every resume, so the selection starts empty and the storage folder is
        // read again each time the tab comes back.
        init();
    }

    @Override
    public void onPause()
    {
        // Pairs with the registration that init makes on every resume.
        getActivity().unregisterReceiver(mReceiver);
        super.onPause();
    }

    private void init()
    {
        // A fresh selection list on every init, so paths ticked before a pause are no longer in
        // arCheckFile.
        arCheckFile = new ArrayList<>();
        arDirectoryList = new ArrayList<>();
        // The shown list stays bound until the reload replaces it.
        if(ArCallModel == null)
        {
            ArCallModel = new ArrayList<>();
        }

        fabmenu = (FloatingActionMenu) view.findViewById(R.id.fabmenu);
        menu_item_select_all = (FloatingActionButton) view.findViewById(R.id.menu_item_select_all);
        menu_item_delete = (FloatingActionButton) view.findViewById(R.id.menu_item_delete);
        fabmenu.setVisibility(View.VISIBLE);

        listviewcall = (ListView) view.findViewById(R.id.listview_call);
        // The same dialog is reused for every delete confirmation. ShowDialog replaces its text
        // and button listeners each time it opens it.
        dialog = Utilis.DialogExit(context);

        listviewcall.setOnItemClickListener(this);

        // Opening or closing the menu flips edit mode and redraws the rows, so checkboxes appear
        // or hide. Closing by hand does not clear arCheckFile or the ticks.
        fabmenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if(opened){
                    iseditlistview = 1;
                } else {
                    iseditlistview = 0;
                }
                // Adapter stays null until the first bindAdapter, so a toggle before the first
                // load has nothing to redraw.
                if(Adapter != null)
                {
                    getActivity().runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            Adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        menu_item_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ticks every recording row. Section rows are skipped, each path is added at most
                // once, and the label follows each add. Two folders holding three recordings leave
                // the label at "Delete (3)". With no recordings the label is unchanged.
                if(ArCallModel != null && ArCallModel.size() > 0)
                {
                    arCheckFile.clear();
                    for(int i=0;i<ArCallModel.size();i++)
                    {
                        if(!ArCallModel.get(i).isSection())
                        {
                            CallModel callModel = (CallModel)ArCallModel.get(i);
                            if(!arCheckFile.contains(callModel.getFilepath()))
                            {
                                arCheckFile.add(callModel.getFilepath());
                                menu_item_delete.setLabelText("Delete ("+arCheckFile.size()+")");
                                callModel.setIscheck(true);
                            }
                        }
                    }
                }
                // A new adapter is bound so every row redraws with its checkbox ticked.
                bindAdapter();
            }
        });

        menu_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting always goes through a yes/no confirmation. Nothing is removed until yes
                // is pressed.
                ShowDialog(0);
            }
        });

        // A receiver is made and registered on every init, and onPause unregisters it, so each
        // resume is matched by exactly one unregistration.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fenbeza.CallRecorderFragment");
        getActivity().registerReceiver(mReceiver, filter);

        // The list on screen changes only when this task finishes and publishes its result.
        new CallAsyncTask().execute();
    }

    /**
     * Fills arDirectoryList with the folders of the saved-recordings folder, newest modified
     * first. If the folder does not exist or can't be read, the list keeps whatever it held before.
     */
    private void GetDataFromDirectory()
    {
        File f = new File(Constant.SAVED_STORAGE_LOCATION);
        if(f.exists())
        {
            // Only subfolders are listed. Loose files in the root never become sections.
            File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
            if(FolderName == null)
            {
                return;
            }
            // LASTMODIFIED_REVERSE orders by modification time, newest first, so arDirectoryList
            // starts with the most recently changed folder.
            Arrays.sort(FolderName,LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            // The same list object is reused across reloads, so it is emptied before being
            // refilled.
            arDirectoryList.clear();
            for(File ffd : FolderName)
            {
                arDirectoryList.add(ffd);
            }
        }
    }

    /**
     * Sets the confirmation text and both button listeners anew on each call, replacing the
     * previous listeners, then shows the dialog.
     */
    private void ShowDialog(int position)
    {
        TextView txt = (TextView)dialog.findViewById(R.id.txt_msg_dialogexit);
        txt.setText("Are you sure you want to delete file?");
        Button btnyes = (Button)dialog.findViewById(R.id.btn_dialog_yes);
        Button btnno = (Button)dialog.findViewById(R.id.btn_dialog_no);

        btnyes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                iseditlistview = 0;

                // Deletes every selected path that still exists. A path already gone is skipped.
                for(int i=0;i<arCheckFile.size();i++)
                {
                    File f = new File(arCheckFile.get(i));
                    if(f.exists())
                    {
                        f.delete();
                    }
                }

                // Remove date folders left empty by the deletion
                File f = new File(Constant.SAVED_STORAGE_LOCATION);
                // Checks only direct subfolders. A folder is removed when listing it gives zero
                // entries.
                File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
                if(FolderName != null && FolderName.length > 0)
                {
                    for(File ffd : FolderName)
                    {
                        File[] flist = ffd.listFiles();
                        Log.e("Length",ffd+"=== "+flist.length);
                        if(flist.length == 0)
                        {
                            ffd.delete();
                        }
                    }
                }

                // The label and selection are reset before the reload, so the new rows start with
                // no ticks.
                menu_item_delete.setLabelText("Delete");
                arCheckFile.clear();

                // The rows are rebuilt here on the main thread instead of through CallAsyncTask,
                // so the list is already current when the menu closes.
                GetDataFromDirectory();

                ArCallModel.clear();
                // The returned list becomes ArCallModel, and bindAdapter then shows it.
                ArCallModel = Utilis.GetSavedFilterFileName(context,arDirectoryList,ArCallModel);
                bindAdapter();
                fabmenu.close(true);
            }
        });

        btnno.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Cancel leaves the files alone and resets edit mode, the label and the selection.
                iseditlistview = 0;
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
                // Setting the same adapter again makes the ListView rebuild its rows, so the
                // cleared ticks and hidden checkboxes show at once.
                listviewcall.setAdapter(Adapter);
                dialog.dismiss();
                fabmenu.close(true);
            }
        });

        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Empties the menu before the default handling, so this tab shows none of the items
        // already in it.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Binding a new adapter is how a replaced ArCallModel reaches the screen, because rows are
     * read from that field at draw time.
     */
    private void bindAdapter()
    {
        Adapter = new CallListAdapter(context);
        listviewcall.setAdapter(Adapter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
    {
        // The click position indexes ArCallModel directly, because the adapter draws position n
        // from that same list. Header rows open nothing.
        Item item = ArCallModel.get(position);

        if(!item.isSection())
        {
            final CallModel si = (CallModel)item;

            // The title puts name and number on two lines, and the id of the chosen sheet item
            // picks the action.
            new BottomSheet.Builder(getActivity()).icon(R.drawable.user_default).title(si.getUserName()+"\n"+si.getPhonenumber()).sheet(R.menu.record_nosave_menu).listener(new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case R.id.play:

                            // The player is handed the recording details through these static
                            // Constant fields, not through intent extras, so they must be set
                            // before startActivity. Dashes in the create time become colons, so
                            // "10-15-30" shows as "10:15:30".
                            Constant.RECORDING_CALL_NUMBER = si.getPhonenumber();
                            Constant.RECORDING_CALL_STATUS = si.getPhonestatus();
                            Constant.RECORDING_DATE_TIME = si.getCreatedate()+" "+si.getCreateTime().replaceAll("-",":");
                            Constant.RECORDING_USER = si.getUserName();
                            Constant.RECORDING_URL = si.getFilepath();
                            Constant.RECORDING_CALL_USERPHOTO = si.getProfileImagepath();
                            startActivity(new Intent(getActivity(),MusicPlayerActivity.class));
                            break;

                        case R.id.share:
                            Utilis.ShareAudioFile(getActivity(),si.getFilepath());
                            break;

                        case R.id.call:
                            // ACTION_CALL places the call directly, using the recording's number
                            // as a tel: URI.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:"+si.getPhonenumber()));
                            startActivity(callIntent);
                            break;

                        default:
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * Reloads the rows in three steps. onPreExecute shows a blocking progress dialog,
     * doInBackground reads the folders and builds a new list, and onPostExecute publishes that
     * list on the main thread.
     */
    public class CallAsyncTask extends AsyncTask<Void,Void,Void>
    {
        private ProgressDialog pd = null;
        private ArrayList<Item> list;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Please Wait...!");
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            GetDataFromDirectory();
            // A new list, so the one the adapter shows is only replaced in onPostExecute.
            list = Utilis.GetSavedFilterFileName(context,arDirectoryList,new ArrayList<Item>());
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Assigned on the main thread, so the adapter never reads the list while it is still
            // being built.
            ArCallModel = list;
            if(pd != null && pd.isShowing())
            {
                pd.dismiss();
            }

            // A non-null result resets edit mode, drops the selection and binds a new adapter.
            if(ArCallModel != null)
            {
                iseditlistview = 0;
                arCheckFile.clear();
                bindAdapter();
            }
        }
    }

    /**
     * Draws rows from the fragment's ArCallModel and reads iseditlistview and arCheckFile. Beyond
     * the context and inflater it keeps no state of its own.
     */
    public class CallListAdapter extends BaseAdapter
    {
        private Context mContext;
        private LayoutInflater inflater;

        public CallListAdapter(Context c)
        {
            mContext=c;
            inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            final Item i = ArCallModel.get(position);
            if(i != null)
            {
                if(i.isSection())
                {
                    final FolderNameModel fmodel = (FolderNameModel) i;
                    // A new view is inflated for every row, so a header view is never reused as a
                    // recording row or the other way round.
                    v = inflater.inflate(R.layout.listview_header, null);
                    TextView txtheader = (TextView)v.findViewById(R.id.txt_header);
                    txtheader.setText(fmodel.getFolderName());
                }
                else
                {
                    final CallModel cmodel = (CallModel)i;

                    v = inflater.inflate(R.layout.inflator_call_list, null);

                    final CheckBox checkbox = (CheckBox)v.findViewById(R.id.checkbox);
                    TextView txtName = (TextView)v.findViewById(R.id.txt_Name);
                    TextView txtdate = (TextView)v.findViewById(R.id.txt_date);
                    TextView txtPhonenumber = (TextView)v.findViewById(R.id.txt_phoneNumber);
                    ImageView imgPhoto = (ImageView)v.findViewById(R.id.img_photo);
                    ImageView imgPhotostatus = (ImageView)v.findViewById(R.id.img_phonestatus);

                    txtName.setText(cmodel.getUserName());
                    txtPhonenumber.setText(cmodel.getPhonenumber());
                    txtdate.setText(cmodel.getCreateTime().replaceAll("-",":"));
                    // Only the status "OUT", in any letter case, gets the outgoing icon. Any other
                    // status shows the incoming icon.
                    if(cmodel.getPhonestatus().equalsIgnoreCase("OUT"))
                    {
                        imgPhotostatus.setImageResource(R.drawable.outgoing_call_icon);
                    }
                    else
                    {
                        imgPhotostatus.setImageResource(R.drawable.incoming_call_icon);
                    }


                    // The profile image is decoded from its file on every draw. A missing or
                    // undecodable file gives null, and the default user icon is used instead.
                    Bitmap bitmap = BitmapFactory.decodeFile(cmodel.getProfileImagepath());
                    if(bitmap != null)
                    {
                        imgPhoto.setImageBitmap(bitmap);
                    }
                    else
                    {
                        imgPhoto.setImageResource(R.drawable.user_icon);
                    }

                    // Visibility follows edit mode, while the checked state comes from the model,
                    // so a redrawn row keeps its tick.
                    if(iseditlistview == 0)
                    {
                        checkbox.setVisibility(View.GONE);
                    }
                    else if(iseditlistview == 1)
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

                    // A tick is stored in two places, the model's ischeck flag and arCheckFile,
                    // and this listener updates both together with the Delete count. The contains
                    // checks stop a path being added twice or removed when it is absent.
                    checkbox.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if(!checkbox.isChecked())
                            {
                                if(arCheckFile.contains(cmodel.getFilepath()))
                                {
                                    arCheckFile.remove(cmodel.getFilepath());
                                    menu_item_delete.setLabelText("Delete ("+arCheckFile.size()+")");
                                    cmodel.setIscheck(false);
                                }
                            }
                            else
                            {
                                if(!arCheckFile.contains(cmodel.getFilepath()))
                                {
                                    arCheckFile.add(cmodel.getFilepath());
                                    menu_item_delete.setLabelText("Delete ("+arCheckFile.size()+")");
                                    cmodel.setIscheck(true);
                                }
                            }
                        }
                    });
                }
            }
            return v;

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
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rebuilds rows for the lower-cased query from arDirectoryList and replaces ArCallModel's
         * contents in place, so notifying the bound adapter is enough. A null result keeps the
         * current rows.
         */
        public void filter(String charText)
        {
            // Lower-cases with the device's default locale.
            charText = charText.toLowerCase(Locale.getDefault());

            ArrayList<Item> temArray = new ArrayList<Item>();
            temArray = Utilis.GetSavedFilterSearchFileName(context,arDirectoryList,temArray,charText);

            if(temArray != null)
            {
                ArCallModel.clear();
                ArCallModel.addAll(temArray);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the "com.fenbeza.CallRecorderFragment" action that init registers it for.
     */
    public class MyReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            {
                try
                {
                    // Any exception is logged under "Error Handle" so it does not escape
                    // onReceive.
                    handleIntent(intent);
                }
                catch(Exception e)
                {
                    Log.e("Error Handle ",e.toString());
                }
            }
        }

        private void handleIntent(Intent intent)
        {
            if (intent != null && intent.getAction().equals("com.fenbeza.CallRecorderFragment"))
            {
            }
        }
    }
}
