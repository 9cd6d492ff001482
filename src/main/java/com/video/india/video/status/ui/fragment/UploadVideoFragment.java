/*
 * Lets the user pick a video and a category, then hands the video on to AllVideoActivity. init
 * wires the views and calls setUpData, which fills category_list with names from the home list
 * API; the spinner shows that list once the category image is tapped. Picking a video goes through
 * the system chooser, and onActivityResult resolves the chosen URI to a file path with getPath
 * before opening AllVideoActivity with it. The upload button opens the same activity with the
 * URI's path instead.
 */
package com.video.india.video.status.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.video.india.video.status.R;
import com.video.india.video.status.adapter.HomeAdapter;
import com.video.india.video.status.models.HomeModel;
import com.video.india.video.status.ui.activity.AllVideoActivity;
import com.video.india.video.status.utils.AdUtil;
import com.video.india.video.status.utils.ApiClient;
import com.video.india.video.status.utils.ApiRest;
import com.video.india.video.status.utils.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadVideoFragment extends BaseFragment {
    ImageView img_select_video,img_select_category;
    Button btn_upload;
    EditText edt_firstname;
    private String filemanagerstring,selectedVideoPath;
    /**
     * onActivityResult matches this request code.
     */
    private static final int SELECT_VIDEO = 1;
    public static final int request_Code = 0;
    ArrayList<HomeModel.Datum> videoAllDataList = new ArrayList<>();
    HomeAdapter homeAdapter;
    Uri selectedVideoUri;
    Spinner spinner1;

    private static final int REQUEST_TAKE_GALLERY_VIDEO = 1;
    TextView txt_select_category, static_spinner;


    @Override
    public int getResourcesName() {
        return R.layout.activity_upload_video;
    }

    /**
     * setUpData fills this list asynchronously, and the spinner adapter reads it.
     */
    List<String> category_list = new ArrayList<>();

    @Override
    public void init() {
        super.init();

        img_select_video = view.findViewById(R.id.img_select_video);
        img_select_category = view.findViewById(R.id.img_select_category);
        edt_firstname = view.findViewById(R.id.edt_firstname);
        btn_upload = view.findViewById(R.id.btn_upload);
        spinner1 = view.findViewById(R.id.spinner1);
        txt_select_category = view.findViewById(R.id.txt_select_category);

        setUpData();

        // The ArrayAdapter holds category_list itself, so names added later by setUpData are
        // present when the spinner receives the adapter on tap.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, category_list);

        img_select_category.setOnClickListener(view -> {
            spinner1.setVisibility(View.VISIBLE);
            spinner1.setAdapter(dataAdapter);
        });

        img_select_video.setOnClickListener(view -> {

            Intent intent = new Intent();
            intent.setType("video/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Video"), SELECT_VIDEO);
        });




        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until a video has been picked, the button does nothing.
                if (selectedVideoUri == null) {
                    return;
                }
                Intent i = new Intent(mContext, AllVideoActivity.class);
                // This is the URI's path component, which is not necessarily a file-system path.
                i.putExtra("filePath", selectedVideoUri.getPath());
                startActivity(i);
            }
        });
    }

    private void setUpData() {
        progressDialog.show();
        ApiRest apiRest = ApiClient.getClient().create(ApiRest.class);
        apiRest.getHomeList(getString(R.string.videoPkgName)).enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(@NonNull Call<HomeModel> call, @NonNull Response<HomeModel> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    // The interstitial is shown only when the category request succeeds.
                    AdUtil.showInterstitial(mContext);
                    // Each datum contributes its name in response order, and a second call would
                    // append the names again.
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        category_list.add(response.body().getData().get(i).getName());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<HomeModel> call, @NonNull Throwable t) {
                progressDialog.dismiss();
                Log.e("VideoListError", String.valueOf(t.getMessage()));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other results, including a cancelled pick, are ignored, so any earlier selection stays
        // in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_VIDEO) {
                selectedVideoUri = data.getData();


                // The raw URI path, not the resolved file path, is what appears in the text field.
                filemanagerstring = selectedVideoUri.getPath();


                edt_firstname.setText(filemanagerstring);

                // If MediaStore gives no path, no activity is opened, but selectedVideoUri is
                // already set, so the upload button still works.
                selectedVideoPath = getPath(selectedVideoUri);
                if (selectedVideoPath != null) {
                    Intent i = new Intent(mContext, AllVideoActivity.class);
                    i.putExtra("path", selectedVideoPath);
                    startActivity(i);
                }

            }
        }
    }

    /**
     * Returns the MediaStore DATA column of the first row, or null if the query returns no cursor,
     * no such column or no row. The cursor is always closed.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        // The query asks only for the DATA column.
        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null,
                null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA);
                return column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            } finally {
                cursor.close();
            }
        } else {
            return null;
        }
    }

}
