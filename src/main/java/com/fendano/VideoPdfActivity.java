/*
 * Shows a grid of video, PDF, spreadsheet and image entries fetched from a web service, and opens
 * whichever one the user taps. onCreate builds the screen, and init reads the intent extras and
 * posts them to the service. onTaskComplete turns the reply into VideoPdfModel items for
 * VideoPdfAdapter, which reports taps back through recyclerViewImageClicked. Videos go to an
 * external player, images to a dialog, PDFs through the DownloadFile task and spreadsheets through
 * DownloadService, with a local broadcast receiver opening the file it names. The one progress
 * dialog, pDialog, is shared by both download paths and is dismissed by whichever finishes, and
 * again in onResume.
 */
package com.fendano;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.fendano.adapter.VideoPdfAdapter;
import com.fendano.common.Constant;
import com.fendano.common.Util;
import com.fendano.common.WebServiceCaller;
import com.fendano.common.WebServiceListener;
import com.fendano.filedownload.DownloadService;
import com.fendano.filedownload.IRecyclerViewClickListener;
import com.fendano.model.CheckIsAppRequest;
import com.fendano.model.User;
import com.fendano.model.VideoPdfModel;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoPdfActivity extends BaseFragmentActivity implements WebServiceListener, IRecyclerViewClickListener {
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static VideoPdfActivity mVideoPdfActivity;
    private String headerName, mainID, SubID;
    private String mVideoOtherCatId;
    private RecyclerView recyclerView;
    private VideoPdfAdapter mAdapter;
    private TextView tvNoRecord;
    /**
     * Handed to makeList in onTaskComplete and replaced by the list it returns.
     */
    private ArrayList<VideoPdfModel> videoPdfArrayList = new ArrayList<VideoPdfModel>();
    /**
     * tag is the root layout's tag, which picks the grid column count; url holds the last tapped
     * entry's address so that showImageonAlert and the PDF download can read it after the tap
     * handler returns.
     */
    String tag,url;
    public static final String MESSAGE_PROGRESS = "message_progress";

    private String header;
    /**
     * Built in onCreate as non-cancelable, so it stays up until code dismisses it: the broadcast
     * receiver, DownloadFile.onPostExecute or onResume.
     */
    public ProgressDialog pDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setScreenOrientataion(this);
        setContentView(R.layout.activity_video_pdf);
        mVideoPdfActivity = this;
        tvNoRecord = (TextView) findViewById(R.id.tv_norecord);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Registered here and unregistered in onDestroy; the receiver opens a downloaded file when
        // a "custom-event-name" broadcast arrives.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
        tag=findViewById(R.id.relative).getTag().toString();
        init();

        // The layout's tag picks the column count: "port" gives two columns and "land" gives
        // three, compared case-insensitively.
        if(tag.equalsIgnoreCase("port")){

            GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2);

            recyclerView.setLayoutManager(mGridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }else if(tag.equalsIgnoreCase("land")){
            GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);


            recyclerView.setLayoutManager(mGridLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

        }

        pDialog = new ProgressDialog(VideoPdfActivity.this);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.setCancelable(false);

        pDialog.setMessage("Please wait...");
    }




    /**
     * Posts the stored user's id to the accessibility endpoint with request code 2. Offline it
     * does nothing, with no dialog. onTaskComplete has a case only for code 1, so a successful
     * reply to this request takes no action there.
     */
    private void checkSubscription() {
        if (Util.isOnline(this)) {
           // Reads the user saved in preferences under "user_info"; getUserid is called on it
           // without a null check.
           User userLocal = (User) Util.getObjectFromPref(this, "user_info");

            CheckIsAppRequest request = new CheckIsAppRequest();
            image = R.drawable.small_logo;
            request.setUserId(userLocal.getUserid());

            WebServiceCaller caller = new WebServiceCaller(VideoPdfActivity.this, this,
                    Constant.SERVICE_BASE_URL + Constant.IS_APP_ACCESSIBLE, gson.toJson(request),
                    2, false, false);
            caller.execute();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Clears a progress dialog still showing when the activity returns to the foreground, such
        // as after a player or viewer started from here is closed.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void setHeaderText(String headerText) {
        // The font is loaded from assets on each call; Locale.US keeps the formatted asset path
        // independent of the device locale.
        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(),
                String.format(Locale.US, "fonts/%s", "ATRotisSemiSerifRegular.ttf"));

        TextView header = (TextView) findViewById(R.id.header);
        header.setText(headerText);
        header.setTypeface(typeface);
    }

    private void init() {
        // getExtras() is dereferenced directly, so the launching intent must carry extras. For
        // each key, an empty string is treated like a missing one and leaves the field null.
        if (getIntent().getExtras().getString("headerName") != null && !getIntent().getExtras().getString("headerName").equalsIgnoreCase("")) {
            headerName = getIntent().getExtras().getString("headerName");
        }
        if (getIntent().getExtras().getString("mainIDType") != null && !getIntent().getExtras().getString("mainIDType").equalsIgnoreCase("")) {
            mainID = getIntent().getExtras().getString("mainIDType");
        }
        if (getIntent().getStringExtra("VideoOtherCatId") != null && !getIntent().getStringExtra("VideoOtherCatId").equalsIgnoreCase("")) {
            mVideoOtherCatId = getIntent().getStringExtra("VideoOtherCatId");
        }
        if (getIntent().getExtras().getString("SubID") != null && !getIntent().getExtras().getString("SubID").equalsIgnoreCase("")) {
            SubID = getIntent().getExtras().getString("SubID");
        }

        setHeaderText(headerName);
        setFBack();
        setTouchNClick(R.id.iv_logout);
        // Fields still null are passed on and added to the request as JSON nulls.
        callWebserviceForVideoPdf(mainID,SubID,mVideoOtherCatId);
    }


    /**
     * Posts the three ids as VideoTypeId, VideoSubTypeId and VideoOtherCatId with request code 1,
     * which onTaskComplete matches. With no network it shows the no-network dialog and sends
     * nothing.
     */
    public void callWebserviceForVideoPdf(String mainID, String subID, String mVideoOtherCatId) {
        if (Util.isOnline(this)) {
            JsonObject object = new JsonObject();
            object.addProperty("VideoTypeId", mainID);
            object.addProperty("VideoSubTypeId", subID);
            object.addProperty("VideoOtherCatId", mVideoOtherCatId);
            WebServiceCaller caller = new WebServiceCaller(VideoPdfActivity.this, VideoPdfActivity.this, Constant.SERVICE_BASE_URL + Constant.GET_ALL_VIDEO, gson.toJson(object), 1, false, true);
            caller.execute();
        } else {
            Util.showNoNetworkDialog(this);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super pairs with the registration in onCreate, so the receiver
        // stops getting broadcasts once the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            try {
                // String.valueOf turns a missing "outputFile" extra into the text "null", so the
                // file opened would be named "null" rather than the call failing here.
                String outputFile = String.valueOf(intent.getExtras().get("outputFile"));

                Util.openFile(context, new File(outputFile));



            } catch (ActivityNotFoundException e) {
                Toast.makeText(VideoPdfActivity.this, "No Application Available to View files", Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onTaskComplete(String response, int requestCode, int resultCode) {
        // Any result code other than Constant.RESULT_OK shows the exception dialog instead of the result.
        if (resultCode == Constant.RESULT_OK) {
            switch (requestCode) {

                case 1:
                    // A response code of "0" means success here. Any other code shows the message
                    // taken from the response.
                    if (Util.getResponseCode(response).equals("0")) {
                        Type type = new TypeToken<ArrayList<VideoPdfModel>>() {
                        }.getType();
                        videoPdfArrayList = Util.getInstance().makeList(response, videoPdfArrayList, type);
                        // A non-empty list replaces the adapter and shows the grid; an empty list
                        // hides the grid and shows the no-record text.
                        if (videoPdfArrayList != null && videoPdfArrayList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvNoRecord.setVisibility(View.GONE);
                            mAdapter = new VideoPdfAdapter(videoPdfArrayList, this, this);
                            recyclerView.setAdapter(mAdapter);
                        } else if (videoPdfArrayList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            tvNoRecord.setVisibility(View.VISIBLE);
                        }


                    } else {
                        Util.showDialog(VideoPdfActivity.this, Util.getResponseInObject(response), "");
                    }

                    break;
            }
        } else {
            Util.showExceptionDialog(VideoPdfActivity.this);

        }

    }

    @Override
    public void recyclerViewImageClicked(View view, int id, String screenurl, String type) {
        // Type is matched case-insensitively against four values; any other type only updates url.
        url=screenurl;
        if(type.equalsIgnoreCase("Video"))
        {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(screenurl));
            // setDataAndType replaces the data set by the constructor and adds the MIME type, so
            // only apps that declare video/mp4 match the query below.
            intent.setDataAndType(Uri.parse(screenurl),"video/mp4");
            // Checking for a handler first means startActivity is only called when some app can
            // play the video, and a toast is shown instead of an exception otherwise.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            } else {
                Toast.makeText(this, "Video player not found", Toast.LENGTH_LONG).show();
            }

        }
        else if(type.equalsIgnoreCase("Excel/CSV")){
            // The dialog blocks the screen until the broadcast receiver dismisses it when the
            // service reports the downloaded file.
            pDialog.show();
            Intent msgIntent = new Intent(this, DownloadService.class);
            msgIntent.putExtra("file_url", url);
            startService(msgIntent);

            try {
                startActivity(msgIntent);
            } catch (ActivityNotFoundException e) {
            }


        }else if(type.equalsIgnoreCase("Pdf")){


            // From O up to S_V2, storage permission is checked before the download. The method returns
            // before starting it when permission is missing, and request codes 5 and 6 tell the
            // two requests apart. From TIRAMISU on these permissions are never granted, and
            // where the storage root refuses the file, DownloadFile falls back to the app's own
            // folder, which needs none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU){
                {
                    if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                        return;
                    }
                }
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                    ActivityCompat.requestPermissions(this, new String[]{  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 6);
                    return;
                }
            }


            pDialog.show();
            // Every PDF is saved under the same fixed file name, so each download targets the file
            // the previous one used.
            new DownloadFile().execute(url, "Shearing.pdf");


        }else if(type.equalsIgnoreCase("Image")){
            showImageonAlert();

        }
    }

    public void showImageonAlert(){

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoPdfActivity.this);
        LayoutInflater inflater = LayoutInflater.from(VideoPdfActivity.this);
        View dialogView = inflater.inflate(R.layout.image_dialog,null);
        ImageView iv=dialogView.findViewById(R.id.iv_dialog);
        if (iv != null) {

            // The display size bounds the image: full screen width, with the height capped at half
            // the screen, e.g. 1080 × 1920 gives a maximum height of 960.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            iv.setMaxWidth(width);
            iv.setMinimumWidth(width);
            iv.setMaxHeight((int) (height * 0.5));
            iv.invalidate();


        }

        ImageView iv_close=dialogView.findViewById(R.id.iv_close);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Picasso loads the image asynchronously, so the dialog may show before the picture
        // appears.
        Picasso.get().load(url).into(iv);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });



        alertDialog.show();

        // The window size is set after show(), because AlertDialog applies its own layout when
        // shown; this makes the dialog fill the width and wrap its content height.
        Window window = alertDialog.getWindow();

        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setGravity(Gravity.CENTER);
        window.setLayout(width, height);
        window.setGravity(Gravity.CENTER);
    }



    /**
     * Takes two parameters, the file URL and the file name, in that order. It writes the file off
     * the main thread and opens it in a PDF viewer on completion.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        File pdfFile;
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            // Tries the external storage root first; createNewFile throws IOException when that
            // location cannot be written, which triggers the fallback below.
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            pdfFile = new File(extStorageDirectory,  fileName);

            try{
                pdfFile.createNewFile();
            }catch (IOException e){
                e.printStackTrace();
                // fall back to the app-specific external directory
                pdfFile = new File(getExternalFilesDir(null), fileName);
            }
            FileDownloader.downloadFile(fileUrl, pdfFile);
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if(pdfFile!=null)
            {
                // The authority must match a FileProvider declared in the manifest, and
                // getUriForFile throws IllegalArgumentException for a file outside that provider's
                // configured paths.
                Uri path = FileProvider.getUriForFile(getApplicationContext(),
                        "com.fendano.fileprovider",
                        pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, "application/pdf");
                // Grants the viewer read access to the content URI, which it could not open
                // otherwise.
                pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                try {
                    PackageManager pm = AppController.getInstance().getPackageManager();
                    List<ResolveInfo> list = pm.queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Querying for handlers first avoids starting an activity no app can serve;
                    // the catch covers a handler that disappears between the query and the start.
                    if (list.size() > 0) {
                        Constant.context.startActivity(pdfIntent);
                    } else {
                        Toast.makeText(Constant.context, "Pdf viewer application not found", Toast.LENGTH_LONG).show();
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VideoPdfActivity.this.getApplicationContext(), "No Application available to view PDF", Toast.LENGTH_SHORT).show();
                }

            }

        }}





    @Override
    public void onClick(View v) {

        // Logout is handled here for its button. super.onClick still runs for every click,
        // including after logout, so the base class's own handlers, such as the one set up by
        // setFBack, keep working.
        if (v.getId() == R.id.iv_logout) {
            logout();
        }
        super.onClick(v);
    }
}
