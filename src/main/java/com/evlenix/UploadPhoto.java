/*
 * Lets the user pick an image and upload it as the profile photo. appInit shows the current photo
 * from the session path and wires two buttons. Browse opens an image chooser, and onActivityResult
 * resolves the returned Uri with getPath into finalFile, previewing it along the way. Save posts
 * user id, role and, if one was picked, the file to upload_photo. On status_code "1" the returned
 * message is stored as the session photo and AccountActivity opens; otherwise the message is shown
 * in an error dialog.
 */
package com.evlenix;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.evlenix.spitech.Config;
import com.evlenix.spitech.MySession;
import com.evlenix.spitech.SpiTechImageLoader;
import com.evlenix.spitech.SpitechUtility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;

import org.json.JSONObject;

public class UploadPhoto extends AppBaseActivity {
    /**
     * Request code sent with the chooser intent and matched in onActivityResult to recognise its
     * result.
     */
    private static final int PICK_IMAGE = 1;
    String Tag="UploadPhoto";

    ImageView image;
    Button btnBrowse,btnSave;
    /**
     * Stays null until a pick resolves to a path; save then omits the photo parameter entirely.
     */
    File finalFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_photo);
        init(this);
        appInit();
    }

    void appInit()
    {
        context=this;
        image=findViewById(R.id.image);
        btnBrowse=findViewById(R.id.btnBrowse);
        btnSave=findViewById(R.id.btnSave);


        SpiTechImageLoader spiTechImageLoader=new SpiTechImageLoader(this);
        // Same session photo value that a successful upload replaces at 470, joined to
        // Config.FileLocation to form the image location.
        spiTechImageLoader.DisplayImage(Config.FileLocation+ MySession.getPhoto(this),image);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        btnBrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImageFromGallery();
            }
        });



    }

    void save()
    {
        final AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("api_key", Config.api_key);
        requestParams.put("user_id", MySession.getLoggedInId(context));
        requestParams.put("role", MySession.getRole(context));

        // RequestParams.put with a File throws FileNotFoundException when the file does not exist.
        // The catch only logs it, and the request is still sent without a photo.
        try{
            if(finalFile!=null){
                requestParams.put("photo",finalFile);
            }
        }catch (Exception ex)
        {
            Log.d(Tag,ex.toString());
        }
        httpClient.post(Config.CommonAPI + "upload_photo", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                SpitechUtility.showProgress(UploadPhoto.this,"Uploading.....");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Log.d(Tag, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String msg = jsonObject.getString("message").trim();
                    if (jsonObject.getString("status_code").trim().equalsIgnoreCase("1")) {
                        // On success the server's message is taken as the new photo name and saved
                        // to the session.
                        MySession.setPhoto(UploadPhoto.this,msg);
                        Intent intent=new Intent(context,AccountActivity.class);
                        startActivity(intent);

                    } else {
                        // A non-"1" status shows the server message in an error dialog and stays
                        // on this screen.
                        new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(Config.MessageHeader)
                                .setContentText(msg)
                                .show();
                    }
                } catch (Exception ex) {
                    Log.d(Tag, ex.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(Tag, error.toString());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                SpitechUtility.closeProgress();
            }
        });

    }


    public void selectImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a different request code is ignored, so finalFile keeps any earlier
        // selection.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri tempUri = data.getData();
            String path = getPath(tempUri);
            // When no path can be resolved, finalFile is left as it was rather than cleared.
            if (path != null) {
                finalFile = new File(path);
            }
        }
    }

    /**
     * Resolves a picked Uri to a file path through the MediaStore DATA column. It also previews
     * the image. With no cursor, it falls back to the Uri's own path. It returns null for a null
     * Uri, a cursor with no row or no DATA column, or a null DATA value.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String s = null;
        if (uri != null) {
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index >= 0 && cursor.moveToFirst()) {
                        String picturePath = cursor.getString(column_index);
                        // BitmapFactory.decodeFile returns null for an unreadable or non-image
                        // path, which leaves the ImageView with no image.
                        image.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                        s = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                // Without a cursor the Uri's own path is used. For a file Uri that is the
                // filesystem path; for a content Uri it is only the path segment of the Uri.
                s = uri.getPath();
            }
        }
        return s;
    }


}
