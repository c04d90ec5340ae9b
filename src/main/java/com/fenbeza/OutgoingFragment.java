/*
 * Shows a list of call recordings grouped under folder header rows. Each row opens a bottom sheet
 * to play, save, share or call back, and rows can be ticked for deletion from a floating action
 * menu. CallAsyncTask scans the storage folders off the UI thread into arDirectoryList, has Utilis
 * build the row list, then stores it in ArCallModel and binds a fresh CallListAdapter that reads
 * that field directly. iseditlistview and arCheckFile hold the shared edit state (checkbox
 * visibility and selected file paths), and every reload, deletion or cancel resets both. The
 * broadcast receiver registered in init is unregistered in onDestroyView.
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

public class OutgoingFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Context context;
    private View view;
    private ListView listviewcall;
    /**
     * Replaced by each bindAdapter call and null until the first one, which is why the menu toggle
     * listener checks it before notifying.
     */
    private CallListAdapter Adapter;
    /**
     * File paths of the ticked rows. The contains checks before each add keep it free of
     * duplicates, and its size is what the Delete button label shows.
     */
    private ArrayList<String> arCheckFile;
    /**
     * 1 while the floating menu is open, so rows show their checkboxes; 0 hides them. getView
     * reads it on every redraw.
     */
    private int iseditlistview = 0;
    FloatingActionButton menu_item_select_all, menu_item_delete;
    private FloatingActionMenu fabmenu;
    private Dialog dialog;
    private MyReceiver mReceiver;
    /**
     * Storage subfolders, newest first, filled by GetDataFromDirectory and read both to build the
     * rows and by the adapter's search filter.
     */
    private ArrayList<File> arDirectoryList;
    /**
     * Mixed rows: items whose isSection() is true are FolderNameModel headers, all others are
     * CallModel entries. The adapter and onItemClick both index this list by position, so they
     * always agree on which row is which.
     */
    private ArrayList<Item> ArCallModel;
    private SearchView.OnQueryTextListener queryTextListener;
    private SearchView searchView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called on this fragment at all.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox, container, false);
        // Taken from the container, so this relies on the fragment being attached to a parent view
        // when it is inflated.
        context = container.getContext();
        init();
        return view;
    }

    private void init() {

        arCheckFile = new ArrayList<>();
        arDirectoryList = new ArrayList<>();
        ArCallModel = new ArrayList<>();

        fabmenu = (FloatingActionMenu) view.findViewById(R.id.fabmenu);
        menu_item_select_all = (FloatingActionButton) view.findViewById(R.id.menu_item_select_all);
        menu_item_delete = (FloatingActionButton) view.findViewById(R.id.menu_item_delete);

        fabmenu.setVisibility(View.VISIBLE);
        listviewcall = (ListView) view.findViewById(R.id.listview_call);
        // Created once and reused: ShowDialog fills in its text and replaces its button listeners
        // on every call.
        dialog = Utilis.DialogExit(context);
        listviewcall.setOnItemClickListener(this);

        fabmenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (opened) {
                    iseditlistview = 1;
                } else {
                    iseditlistview = 0;
                }
                if (Adapter != null) {
                    // Redraws the rows so getView picks up the new iseditlistview value and shows
                    // or hides every checkbox.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Adapter.notifyDataSetChanged();

                        }
                    });
                }
            }
        });

        menu_item_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the selection from scratch and ticks every call row. For example, 2
                // headers and 5 calls give arCheckFile 5 paths and the label "Delete (5)". With no
                // rows the label is left as it was.
                if (ArCallModel != null && ArCallModel.size() > 0) {
                    arCheckFile.clear();
                    for (int i = 0; i < ArCallModel.size(); i++) {
                        if (!ArCallModel.get(i).isSection()) {
                            CallModel callModel = (CallModel) ArCallModel.get(i);
                            if (!arCheckFile.contains(callModel.getFilepath())) {
                                arCheckFile.add(callModel.getFilepath());
                                menu_item_delete.setLabelText("Delete" + " " + "(" + arCheckFile.size() + ")");
                                callModel.setIscheck(true);
                            }
                        }
                    }
                }
                // A fresh adapter redraws every row with its new ticked state.
                bindAdapter();
            }
        });

        menu_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion only happens after the user confirms in the dialog.
                ShowDialog(0);
            }
        });

        // This receiver is unregistered in onDestroyView, so the two calls must stay paired.
        mReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // The action the receiver listens for; it must match the string MyReceiver compares
        // against.
        filter.addAction("com.fenbeza.CallRecorderFragment");
        getActivity().registerReceiver(mReceiver, filter);

        // First load; the progress dialog it shows blocks the screen until the rows are bound.
        new CallAsyncTask().execute();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items added by the activity or other fragments, so this tab shows no options
        // menu items of its own.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void bindAdapter() {
        Adapter = new CallListAdapter(context);
        listviewcall.setAdapter(Adapter);
    }

    /**
     * Fills arDirectoryList with the folders of the storage folder, most recently modified first.
     * If the folder does not exist or can't be read, the previous list is kept.
     */
    private void GetDataFromDirectory() {
        File f = new File(Constant.DEFAULT_STORAGE_LOCATION);
        if (f.exists()) {
            // The cast selects the listFiles(FileFilter) overload; DirectoryFileFilter is both a
            // FileFilter and a FilenameFilter, so without it the call would not compile.
            File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
            if (FolderName == null) {
                return;
            }
            Arrays.sort(FolderName, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            arDirectoryList.clear();
            for (File ffd : FolderName) {
                arDirectoryList.add(ffd);
            }
        }
    }


    /**
     * Prepares and shows the shared confirmation dialog. Yes deletes everything in arCheckFile; No
     * only clears the selection.
     */
    private void ShowDialog(final int position) {
        TextView txtmsgdialog = (TextView) dialog.findViewById(R.id.txt_msg_dialogexit);
        txtmsgdialog.setText("Are you sure you want to delete file?");
        Button btnyes = (Button) dialog.findViewById(R.id.btn_dialog_yes);
        Button btnno = (Button) dialog.findViewById(R.id.btn_dialog_no);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                iseditlistview = 0;
                // Paths whose file is already gone are skipped, so a stale selection does not stop
                // the rest from being deleted.
                for (int i = 0; i < arCheckFile.size(); i++) {
                    File f = new File(arCheckFile.get(i));
                    if (f.exists()) {
                        f.delete();
                    }
                }

                //Remove empty folders
                File f = new File(Constant.DEFAULT_STORAGE_LOCATION);
                // A folder left with no files after the deletions is removed so it does not appear
                // as an empty header.
                File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
                if (FolderName != null && FolderName.length > 0) {
                    for (File ffd : FolderName) {
                        File[] flist = ffd.listFiles();
                        Log.e("Length", ffd + "=== " + flist.length);
                        if (flist.length == 0) {
                            ffd.delete();
                        }
                    }
                }

                menu_item_delete.setLabelText("Delete");
                arCheckFile.clear();
                // Rebuilds the folder list and rows directly on the UI thread instead of through
                // CallAsyncTask, then rebinds so the deleted rows disappear.
                GetDataFromDirectory();
                ArCallModel.clear();
                // The cleared list is passed in as the target and the returned list is stored, so
                // ArCallModel points at whatever Utilis hands back.
                ArCallModel = Utilis.GetFilterFileNameOutgoing(context, arDirectoryList, ArCallModel);
                bindAdapter();
                fabmenu.close(true);

            }
        });
        // Cancelling keeps the files and drops the selected paths and the rows' ticks. Reattaching
        // the adapter redraws the rows with edit mode off.
        btnno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No files are touched; every row's tick is cleared so a later redraw does not
                // show old selections.
                iseditlistview = 0;
                menu_item_delete.setLabelText("Delete");
                arCheckFile.clear();
                for (int i = 0; i < ArCallModel.size(); i++) {
                    if (!ArCallModel.get(i).isSection()) {
                        ((CallModel) ArCallModel.get(i)).setIscheck(false);
                    }
                }
                listviewcall.setAdapter(Adapter);
                dialog.dismiss();
                fabmenu.close(true);
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows have no action, so only CallModel rows open the bottom sheet.
        final Item item = ArCallModel.get(position);
        if (!item.isSection()) {
            final CallModel si = (CallModel) item;
            new BottomSheet.Builder(getActivity()).icon(R.drawable.user_default)
                    .title(si.getUserName() + "\n" + si.getPhonenumber()).sheet(R.menu.record_menu).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case R.id.play:
                            // The player gets its details from these static fields rather than
                            // intent extras, so all of them must be set before startActivity.
                            Constant.RECORDING_CALL_NUMBER = si.getPhonenumber();
                            Constant.RECORDING_CALL_STATUS = si.getPhonestatus();
                            // The stored time uses hyphens, for example "10-15-30", which becomes
                            // "10:15:30" after the date.
                            Constant.RECORDING_DATE_TIME = si.getCreatedate() + " " + si.getCreateTime().replaceAll("-", ":");
                            Constant.RECORDING_USER = si.getUserName();
                            Constant.RECORDING_URL = si.getFilepath();
                            Constant.RECORDING_CALL_USERPHOTO = si.getProfileImagepath();
                            startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
                            break;

                        case R.id.save:
                            savedRecording(si.getFilepath());
                            break;

                        case R.id.share:
                            Utilis.ShareAudioFile(getActivity(), si.getFilepath());
                            break;
                        case R.id.call:
                            // ACTION_CALL dials straight away instead of opening the dialer, which
                            // on Android needs the CALL_PHONE permission.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + si.getPhonenumber()));
                            startActivity(callIntent);
                            break;

                    }
                }
            }).show();
        }
    }


    /**
     * Moves a recording into the saved location, keeping the name of its parent folder. For
     * example "/a/b/Folder1/rec1.mp3" gives path[length-2] = "Folder1" and path[length-1] =
     * "rec1.mp3", so the target is SAVED_STORAGE_LOCATION + "/Folder1/rec1.mp3", and that folder
     * is created first if missing.
     */
    public void savedRecording(String inputFilePath) {
        String outputPath = "";
        try {
            String[] path = inputFilePath.split("/");
            int length = path.length;
            final File folderdir = new File(Constant.SAVED_STORAGE_LOCATION + "/" + path[length - 2]);
            if (!folderdir.exists()) {
                folderdir.mkdirs();
            }
            outputPath = Constant.SAVED_STORAGE_LOCATION + "/" + path[length - 2] + "/" + path[length - 1];

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even when building the target path threw, so the rename,
            // folder cleanup and reload always happen.
            File inputPath = new File(inputFilePath);
            File outputFilePath = new File(outputPath);
            // The move is done by renaming the file; a failed rename leaves it in place and says so.
            if (!inputPath.renameTo(outputFilePath)) {
                Utilis.ShowToast(context, "The recording could not be saved");
            }
            // Same empty-folder cleanup as after deletion, since moving the last file out of a
            // folder leaves it empty.
            File f = new File(Constant.DEFAULT_STORAGE_LOCATION);
            File[] FolderName = f.listFiles((FileFilter) DirectoryFileFilter.DIRECTORY);
            if (FolderName != null && FolderName.length > 0) {
                for (File ffd : FolderName) {
                    File[] flist = ffd.listFiles();
                    Log.e("Length", ffd + "=== " + flist.length + "");
                    if (flist.length == 0) {
                        ffd.delete();
                    }
                }
            }

            // The background reload's onPostExecute also resets edit mode and the selection.
            new CallAsyncTask().execute();

        }
    }


    /**
     * Handles the "com.fenbeza.CallRecorderFragment" broadcast. Any exception is logged
     * and not rethrown.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                handleIntent(intent);
            } catch (Exception e) {
                Log.e("Error Handle ", e.toString());
            }

        }

        private void handleIntent(final Intent intent) {
            if (intent != null && intent.getAction().equals("com.fenbeza.CallRecorderFragment")) {

            }
        }


    }


    /**
     * Reloads the rows behind a progress dialog that can't be cancelled. The scan runs in
     * doInBackground, and the results are applied in onPostExecute on the UI thread.
     */
    public class CallAsyncTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pd = null;
        /**
         * Holds the newly built rows between doInBackground and onPostExecute.
         */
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
        protected Void doInBackground(Void... arg0) {
            // Runs on the background thread and refills arDirectoryList in place.
            GetDataFromDirectory();
            // A new list is filled here, so the one the adapter shows stays until onPostExecute
            // stores this one and binds the adapter again.
            list = Utilis.GetFilterFileNameOutgoing(context, arDirectoryList, new ArrayList<Item>());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Swapped in on the UI thread, where the adapter reads ArCallModel.
            ArCallModel = list;
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // A null result leaves the old adapter in place; it would otherwise fail when getCount
            // reads the list size.
            if (ArCallModel != null) {
                // Selected paths may no longer exist after a reload, so the selection and edit
                // mode are dropped before rebinding.
                iseditlistview = 0;
                arCheckFile.clear();
                bindAdapter();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call in init, which runs in onCreateView, so each view
        // creation registers once and each view destruction unregisters once.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroyView();
    }


    /**
     * Keeps no list of its own. getCount and getView read the fragment's ArCallModel, so they
     * follow whichever list that field currently holds.
     */
    public class CallListAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;

        public CallListAdapter(Context c) {
            mContext = c;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Inflates a new row for each position: a header layout for section items and a call
         * layout for CallModel items.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            final Item i = ArCallModel.get(position);
            if (i != null) {
                if (i.isSection()) {
                    FolderNameModel fmodel = (FolderNameModel) i;
                    v = inflater.inflate(R.layout.listview_header, null);
                    TextView txtheader = (TextView) v.findViewById(R.id.txt_header);
                    txtheader.setText(fmodel.getFolderName());
                } else {
                    final CallModel cmodel = (CallModel) i;
                    v = inflater.inflate(R.layout.inflator_call_list, null);
                    final CheckBox checkbox = (CheckBox) v.findViewById(R.id.checkbox);
                    TextView txtName = (TextView) v
                            .findViewById(R.id.txt_Name);
                    TextView txtdate = (TextView) v
                            .findViewById(R.id.txt_date);
                    TextView txtPhonenumber = (TextView) v
                            .findViewById(R.id.txt_phoneNumber);
                    ImageView imgPhoto = (ImageView) v
                            .findViewById(R.id.img_photo);
                    ImageView imgPhotostatus = (ImageView) v.findViewById(R.id.img_phonestatus);

                    txtName.setText(cmodel.getUserName());
                    txtPhonenumber.setText(cmodel.getPhonenumber());
                    txtdate.setText(cmodel.getCreateTime().replaceAll("-", ":"));

                    // Only a status of "OUT" in any case shows the outgoing icon; any other status
                    // shows the incoming one.
                    if (cmodel.getPhonestatus().equalsIgnoreCase("OUT")) {
                        imgPhotostatus.setImageResource(R.drawable.outgoing_call_icon);
                    } else {
                        imgPhotostatus.setImageResource(R.drawable.incoming_call_icon);
                    }

                    // decodeFile returns null when the photo path can't be decoded, and the
                    // default user icon is used then.
                    Bitmap bitmap = BitmapFactory.decodeFile(cmodel.getProfileImagepath());
                    if (bitmap != null) {
                        imgPhoto.setImageBitmap(bitmap);
                    } else {
                        imgPhoto.setImageResource(R.drawable.user_icon);
                    }
                    if (iseditlistview == 0) {
                        checkbox.setVisibility(View.GONE);
                    } else if (iseditlistview == 1) {
                        checkbox.setVisibility(View.VISIBLE);
                    }

                    // Restores the tick from the model, so selections survive redraws and rebinds.
                    if (cmodel.isIscheck()) {
                        checkbox.setChecked(true);
                    } else {
                        checkbox.setChecked(false);
                    }

                    // Keeps arCheckFile, the model's flag and the Delete label in step. The
                    // contains checks stop a path from being added twice or removed when absent.
                    // For example, ticking two rows and then unticking one leaves the label at
                    // "Delete (1)".
                    checkbox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (checkbox.isChecked()) {
                                if (!arCheckFile.contains(cmodel.getFilepath())) {
                                    arCheckFile.add(cmodel.getFilepath());
                                    menu_item_delete.setLabelText("Delete" + " " + "(" + arCheckFile.size() + ")");
                                    cmodel.setIscheck(true);
                                }
                            } else {
                                if (arCheckFile.contains(cmodel.getFilepath())) {
                                    arCheckFile.remove(cmodel.getFilepath());
                                    menu_item_delete.setLabelText("Delete" + " " + "(" + arCheckFile.size() + ")");
                                    cmodel.setIscheck(false);
                                }
                            }
                        }
                    });
                }
            }


            return v;


        }

        @Override
        public int getCount() {
            // Header rows are counted too, so positions line up with ArCallModel.
            return ArCallModel.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        public void filter(String charText) {
            // Lowercased with the device locale before being handed to Utilis for matching.
            charText = charText.toLowerCase(Locale.getDefault());
            ArrayList<Item> temArray = new ArrayList<>();
            temArray = Utilis.GetFilterSearchFileName(context, arDirectoryList, temArray, charText);
            if (temArray != null) {
                // Copied in place with clear and addAll, so the adapter keeps reading the same
                // list object. A null result leaves the current rows unchanged.
                ArCallModel.clear();
                ArCallModel.addAll(temArray);
                notifyDataSetChanged();
            }
        }

    }
}
