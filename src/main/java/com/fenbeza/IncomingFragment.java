/*
 * Lists call recordings kept in folders under the storage location as one list, with a header row
 * per folder and the newest folder first. The user can tick rows to delete them, or tap a row to
 * play, call back, share or move the file to the saved location. onCreateView inflates the view
 * and calls init, which wires the floating menu and starts CallAsyncTask. That task scans the
 * folders into arDirectoryList, builds rows through Utilis, stores them in ArCallModel and calls
 * bindAdapter. ArCallModel, the ticked paths in arCheckFile and the edit flag iseditlistview are
 * shared by the adapter, the menu buttons and the delete dialog.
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

public class IncomingFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Root of the inflated layout; init finds every child view through it, so init must run only
     * after inflation.
     */
    private View view;
    /**
     * Taken from the parent container, so this fragment expects to be inflated into a non-null
     * container.
     */
    private Context context;
    private ListView listviewcall;
    /**
     * Replaced by a new instance on each bindAdapter call; the menu toggle listener refreshes it
     * only once it exists.
     */
    private CallListAdapter Adapter;
    /**
     * One confirmation dialog built in init and reused; ShowDialog sets new button listeners each
     * time it opens.
     */
    private Dialog dialog;
    /**
     * Rows in display order, mixing folder headers (isSection true) and CallModel rows; code
     * checks isSection before casting to either type.
     */
    private ArrayList<Item> ArCallModel;
    /**
     * 1 while the floating menu is open, which shows row checkboxes; 0 hides them. getView handles
     * no other value.
     */
    private int iseditlistview = 0;
    /**
     * Paths of ticked rows; each add first checks contains, so a path appears once and the list
     * size is the count shown on the delete label.
     */
    private ArrayList<String> arCheckFile;
    private SearchView searchView=null;
    private SearchView.OnQueryTextListener queryTextListener;
    private FloatingActionMenu fabmenu;
    FloatingActionButton menu_item_select_all, menu_item_delete;
    private MyReceiver mReceiver;
    /**
     * Folders under the storage location, newest first, filled by GetDataFromDirectory and read
     * when the rows or search results are built.
     */
    private ArrayList<File> arDirectoryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_inbox, container, false);

        context=container.getContext();

        init();

        return view;
    }
    private void init() {


        arCheckFile=new ArrayList<>();

        arDirectoryList= new ArrayList<>();

        ArCallModel= new ArrayList<>();

        fabmenu = (FloatingActionMenu) view.findViewById(R.id.fabmenu);
        menu_item_select_all = (FloatingActionButton) view.findViewById(R.id.menu_item_select_all);
        menu_item_delete = (FloatingActionButton) view.findViewById(R.id.menu_item_delete);



        fabmenu.setVisibility(View.VISIBLE);

        listviewcall = (ListView) view.findViewById(R.id.listview_call);

        // Built once here; only its message and button listeners change later.
        dialog=Utilis.DialogExit(context);

        listviewcall.setOnItemClickListener(this);


        // for listview edit mode
        fabmenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {

                // Opening the menu turns edit mode on; closing it turns edit mode off.
                if (opened) {
                    iseditlistview=1;
                } else {
                    iseditlistview=0;

                }

                if (Adapter != null) {

                    // notifyDataSetChanged makes getView run again, so each checkbox is shown or
                    // hidden to match the new flag.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        //Select All Button Listner
        menu_item_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Select all first empties the selection, then adds the path of every non-header
                // row and ticks its model. For example, three recordings in two folders give five
                // rows, three paths and the label "Delete (3)".
                if(ArCallModel!=null && ArCallModel.size()>0)
                {
                    arCheckFile.clear();
                    for (int i=0;i<ArCallModel.size();i++)
                    {
                        if(!ArCallModel.get(i).isSection())
                        {
                            CallModel cmodel=(CallModel)ArCallModel.get(i);
                            if(!arCheckFile.contains(cmodel.getFilepath()))
                            {
                                arCheckFile.add(cmodel.getFilepath());
                                menu_item_delete.setLabelText("Delete"+" ("+arCheckFile.size()+")");
                                cmodel.setIscheck(true);
                            }
                        }
                    }
                }

                // A fresh adapter redraws every row, so the new ticks appear.
                bindAdapter();

            }
        });


        //Delete Button Listner
        menu_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDialog(0);
            }
        });


        //Register receiver for recorder broadcasts
        mReceiver= new MyReceiver();
        // Unregistered in onDestroyView.
        IntentFilter filter= new IntentFilter();
        // The receiver only gets broadcasts with this action.
        filter.addAction("com.fenbeza.CallRecorderFragment");
        getActivity().registerReceiver(mReceiver, filter);


        // The first load runs in the background behind a progress dialog.
        new CallAsyncTask().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu, so this fragment shows no option items of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    //Bind the All Callmodel objecet to Listview
    private void bindAdapter() {
        // The adapter reads the ArCallModel field on every call, so it always shows the list the
        // field holds at that moment.
        Adapter = new CallListAdapter(context);
        listviewcall.setAdapter(Adapter);
    }


    //Get all folders from the storage location, newest first
    private void GetDataFromDirectory() {

        File f=new File(Constant.DEFAULT_STORAGE_LOCATION);
        if(f.exists())
        {
            // Only folders are listed, so a plain file beside them gets no header.
            File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
            // Newest folder first; the list is cleared only when the storage location exists and
            // can be read, otherwise the previous folders stay.
            if (FolderName == null) {
                return;
            }
            Arrays.sort(FolderName, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            arDirectoryList.clear();
            for (File ffd : FolderName)
            {
                arDirectoryList.add(ffd);
            }
        }
    }


    //Method for Delete Multiple file Dialog
    private void ShowDialog(int position) {

        // Views are looked up in the shared dialog each time. Setting the listeners again replaces
        // the old ones, so each button runs only one handler.
        TextView msgdialog = (TextView) dialog.findViewById(R.id.txt_msg_dialogexit);

        msgdialog.setText("Are you sure you want to delete file?");

        Button btnyes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        Button btnno = (Button) dialog.findViewById(R.id.btn_dialog_no);


        btnyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // Yes dismisses the dialog, leaves edit mode and deletes every selected file. It
                // then removes folders left empty, resets the label and selection, and rebuilds
                // the list on the UI thread.
                dialog.dismiss();

                iseditlistview=0;

                for (int i=0;i<arCheckFile.size();i++)
                {
                    File f=new File(arCheckFile.get(i));
                    if (f.exists())
                    {
                        // The result of delete is not checked; a file that stays on disk is simply
                        // listed again by the rescan below.
                        f.delete();
                    }
                }

                File f=new File(Constant.DEFAULT_STORAGE_LOCATION);
                // A second scan finds folders that the deletions emptied.
                File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);

                if (FolderName != null && FolderName.length > 0)
                {
                    for (File ffd : FolderName)
                    {
                        File[] flist=ffd.listFiles();
                        Log.e("Length",""+ffd+"=== "+flist.length);
                        // Only a folder with no entries at all is removed; one that still holds
                        // any file is kept.
                        if(flist.length==0)
                        {
                            ffd.delete();
                        }
                    }
                }



                // The label goes back to plain "Delete" because the selection is emptied on the
                // next line.
                menu_item_delete.setLabelText("Delete");
                arCheckFile.clear();


                GetDataFromDirectory();
                ArCallModel.clear();
                // The cleared list is passed to the builder, and the list it returns becomes the
                // field the adapter reads.
                ArCallModel = Utilis.GetFilterFileNameIncoming(context,arDirectoryList,ArCallModel);
                bindAdapter();
                fabmenu.close(true);


            }
        });

        btnno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No keeps every file and drops the selection and edit mode.
                iseditlistview=0;
                menu_item_delete.setLabelText("Delete");
                arCheckFile.clear();
                // The rows' ticks go with the selection, so none shows when the menu opens again.
                for (int i=0;i<ArCallModel.size();i++)
                {
                    if(!ArCallModel.get(i).isSection())
                    {
                        ((CallModel)ArCallModel.get(i)).setIscheck(false);
                    }
                }
                // Setting the same adapter again redraws the rows with iseditlistview at 0, so the
                // checkboxes hide.
                listviewcall.setAdapter(Adapter);
                dialog.dismiss();
                fabmenu.close(true);
            }
        });

        // Shown only after both listeners are set.
        dialog.show();

    }



    //Receiver for recorder broadcasts; currently takes no action
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // An exception from handleIntent is logged here instead of leaving onReceive.
                handleIntent(intent);
            } catch (Exception e) {
                Log.e("Error Handle ", e.toString());

            }
        }

        private void handleIntent(Intent intent) {
            // Only broadcasts with the action registered in init pass this check.
            if (intent != null && intent.getAction().equals("com.fenbeza.CallRecorderFragment")) {

            }
        }
    }




    //CallListAdapter Class for Binding Data with Listview Object
    public class CallListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;


        public CallListAdapter( Context c) {
            mContext = c;
            inflater=(LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // The count follows ArCallModel as it is now, including lists filled in place by
            // filter.
            return ArCallModel.size();
        }



        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Every non-null item gets a newly inflated view: a header with the folder name for
         * sections, or a call row otherwise. convertView is returned only when the item is null.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            Item i = ArCallModel.get(position);
            if(i!=null)
            {
                if (i.isSection())
                {
                    FolderNameModel fmodel=(FolderNameModel) i;

                        v=inflater.inflate(R.layout.listview_header, null);
                        TextView txtheader=(TextView)v.findViewById(R.id.txt_header);
                        txtheader.setText(fmodel.getFolderName());
                }
                else
                {
                    final CallModel cmodel=(CallModel) i;
                        v=inflater.inflate(R.layout.inflator_call_list, null);
                        final CheckBox checkbox = (CheckBox)v.findViewById(R.id.checkbox);
                        TextView txtName = (TextView)v.findViewById(R.id.txt_Name);
                        TextView txtdate = (TextView)v.findViewById(R.id.txt_date);
                        TextView txtPhonenumber = (TextView)v.findViewById(R.id.txt_phoneNumber);
                        ImageView imgPhoto = (ImageView)v.findViewById(R.id.img_photo);
                        ImageView imgPhotostatus = (ImageView)v.findViewById(R.id.img_phonestatus);



                        txtName.setText(cmodel.getUserName());
                        txtPhonenumber.setText(cmodel.getPhonenumber());

                        //Set time with ':' separators
                        txtdate.setText(cmodel.getCreateTime().replaceAll("-",":"));


                        // set Call Status Out and In.
                        if(cmodel.getPhonestatus().equalsIgnoreCase("OUT"))
                        {
                            // Reached only for "OUT" in any letter case; every other status, an
                            // empty one included, shows the incoming icon.
                            imgPhotostatus.setImageResource(R.drawable.outgoing_call_icon);
                        }
                        else
                        {
                            imgPhotostatus.setImageResource(R.drawable.incoming_call_icon);
                        }



                        // for Image Load And Set Into imageview.
                        Bitmap bitmap = BitmapFactory.decodeFile(cmodel.getProfileImagepath());
                        // decodeFile gives null when the file is missing or is not an image, so
                        // such rows show the default icon.
                        if (bitmap != null) {
                            // display image
                            imgPhoto.setImageBitmap(bitmap);
                        } else {
                            // display default image
                            imgPhoto.setImageResource(R.drawable.user_icon);
                        }


                        // Both branches read the shared flag, so rows drawn after the menu toggles
                        // follow the current mode.
                        if(iseditlistview ==0)
                        {
                            checkbox.setVisibility(View.GONE);
                        }
                        else if(iseditlistview ==1)
                        {
                            checkbox.setVisibility(View.VISIBLE);
                        }

                        // The box mirrors the model flag, so ticks survive the row being inflated
                        // again or the adapter being rebuilt.
                        if(cmodel.isIscheck())
                        {
                            checkbox.setChecked(true);
                        }
                        else
                        {
                            checkbox.setChecked(false);
                        }



                        //checkbox Listner
                        checkbox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // When the click fires, isChecked already holds the new state.
                                // Ticking adds the path only if it is absent; unticking removes it
                                // only if it is present. For example, unticking one of two ticked
                                // rows changes the label to "Delete (1)".
                                if(checkbox.isChecked())
                                {
                                    if(!arCheckFile.contains(cmodel.getFilepath()))
                                    {
                                        arCheckFile.add(cmodel.getFilepath());
                                        menu_item_delete.setLabelText("Delete"+" ("+arCheckFile.size()+")");
                                        cmodel.setIscheck(true);
                                    }
                                }
                                else
                                {

                                    if(arCheckFile.contains(cmodel.getFilepath()))
                                    {
                                        arCheckFile.remove(cmodel.getFilepath());
                                        menu_item_delete.setLabelText("Delete"+" ("+arCheckFile.size()+")");
                                        cmodel.setIscheck(false);
                                    }
                                }
                            }
                        });
                }
            }
            return v;
        }


        /**
         * The query is lowercased with the default locale, and matching rows are built again from
         * arDirectoryList. ArCallModel is refilled in place, so this adapter keeps its list; a
         * null result leaves the current rows.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());

            ArrayList<Item> temArray= new ArrayList<>();
            temArray=Utilis.GetFilterSearchFileName(context,arDirectoryList,temArray,charText);


            if(temArray!=null)
            {
                ArCallModel.clear();
                ArCallModel.addAll(temArray);
                notifyDataSetChanged();
            }
        }
    }



    //Async Task Call for refresh List view
    public  class  CallAsyncTask extends AsyncTask<Void,Void,Void> {
        /**
         * Modal and not cancelable, so the list cannot be used while the scan runs.
         */
        private ProgressDialog pd = null;
        private ArrayList<Item> list;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(getActivity());
            pd.setMessage("Please Wait...!");
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs on a background thread. The rows go into a local list first, so the UI never
            // shows a half-built one.
            GetDataFromDirectory();

            // A new list, so the one the adapter shows is only replaced in onPostExecute.
            list= Utilis.GetFilterFileNameIncoming(context,arDirectoryList,new ArrayList<Item>());
            
            return null;
        }

        @Override
        protected void onPostExecute(Void filterList) {
            super.onPostExecute(filterList);
            // The swap happens on the UI thread, after the scan has finished.
            ArCallModel = list;


            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }

            // A non-null list resets edit mode and the selection, because paths ticked before the
            // rescan may no longer exist.
            if (ArCallModel != null) {
                iseditlistview=0;
                arCheckFile.clear();
                bindAdapter();
            }
        }

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Item item;
        // The position indexes ArCallModel directly, in the same order getCount and getView use.
        // Taps on header rows do nothing.
        item = ArCallModel.get(position);
        if (!item.isSection()) {
            final CallModel si =(CallModel) item;

            new BottomSheet.Builder(getActivity()).icon(R.drawable.user_default).title(si.getUserName() + "\n" + si.getPhonenumber()).sheet(R.menu.record_menu).listener(new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which) {
                        case R.id.play:

                            // The call's details are copied into static fields on Constant before
                            // the player activity starts. A time such as "10-45-12" is stored as
                            // "10:45:12" after the date.
                            Constant.RECORDING_CALL_NUMBER=si.getPhonenumber();
                            Constant.RECORDING_CALL_STATUS=si.getPhonestatus();

                            Constant.RECORDING_DATE_TIME=si.getCreatedate()+" "+si.getCreateTime().replaceAll("-",":");

                            Constant.RECORDING_USER=si.getUserName();
                            Constant.RECORDING_URL=si.getFilepath();
                            Constant.RECORDING_CALL_USERPHOTO=si.getProfileImagepath();

                            IncomingFragment.this.startActivity(new Intent(IncomingFragment.this.getActivity(), MusicPlayerActivity.class));
                            break;

                        case R.id.call:
                            // ACTION_CALL places the call at once rather than opening the dialer,
                            // which on Android needs the CALL_PHONE permission.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + si.getPhonenumber()));
                            IncomingFragment.this.startActivity(callIntent);
                            break;

                        case R.id.share:
                            Utilis.ShareAudioFile(getActivity(), si.getFilepath());
                            break;
                        case R.id.save:
                            // Saving moves the file and then reloads the list.
                            savedRecording(si.getFilepath());
                            break;
                    }
                }
            }).show();


        }
    }


    public  void  savedRecording(String inputFilePath) {
        String outputPath="";
        try {

            // The last two path parts are the folder and the file name. For example,
            // ".../calls/a.mp3" is moved to SAVED_STORAGE_LOCATION + "/calls/a.mp3", and the
            // folder is created first when it is missing.
            String[] path=inputFilePath.split("/");

            int length=path.length;

            File folderdir=new File(Constant.SAVED_STORAGE_LOCATION+"/"+path[length-2]);
            if(!folderdir.exists())
            {
                folderdir.mkdirs();
            }

            outputPath=Constant.SAVED_STORAGE_LOCATION+"/"+path[length-2]+"/"+path[length-1];

        }
        catch (Exception e)
        {
            // An exception here leaves outputPath as first set; the finally block still tries the
            // move, prunes empty folders and reloads.
            e.printStackTrace();
        }
        finally {

            File inputPath =new File(inputFilePath);
            File outputFilePath =new File(outputPath);

            // A rename moves the file; no copy is left behind. A failed rename leaves it in place
            // and says so.
            if(!inputPath.renameTo(outputFilePath))
            {
                Utilis.ShowToast(context, "The recording could not be saved");
            }

            // The same empty-folder pruning as in the delete dialog, so a folder emptied by this
            // move is removed.
            File f=new File(Constant.DEFAULT_STORAGE_LOCATION);
            File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);

            if (FolderName != null && FolderName.length > 0)
            {
                for (File ffd : FolderName)
                {
                    File[] flist=ffd.listFiles();
                    Log.e("Length",""+ffd+"=== "+flist.length);
                    if(flist.length==0)
                    {
                        ffd.delete();
                    }
                }
            }

            // Reloading through the task also resets the selection and edit mode.
            new CallAsyncTask().execute();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in init, which runs with each new view.
        getActivity().unregisterReceiver(mReceiver);

        super.onDestroyView();
    }

}
