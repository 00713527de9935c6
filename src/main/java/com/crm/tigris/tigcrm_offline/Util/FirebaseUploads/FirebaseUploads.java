/*
 * Uploads images picked for an activity to Firebase Storage, then reports their details to the
 * server's save_gallery endpoint with one GET request. onCreate reads the user, org and customer
 * ids from the "User" preferences; these become query parameters. uploadCall starts a thumbnail
 * upload and a full upload for each Uri and appends one JSON entry per Uri to mUrlArray. Upload
 * callbacks later write "thumburl" or "mainurl" into the entry at the same position. When the
 * number of finished full uploads reaches the length of mUrlArray, saveImageDetailes sends the
 * whole array; uploadCallNote skips Firebase and sends a single entry straight away.
 */
package com.crm.tigris.tigcrm_offline.Util.FirebaseUploads;

import com.crm.tigris.tigcrm_offline.URLs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.crm.tigris.tigcrm_offline.Constantss;
import com.crm.tigris.tigcrm_offline.Util.BaseActivity;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseUploads extends BaseActivity {




    /**
     * Root reference of the default Firebase Storage bucket; each upload method fetches it again
     * before building a child path.
     */
    private StorageReference storageReference;
    private SharedPreferences prefs;
    /**
     * Points at the object of the most recently started upload, so after a loop in uploadCall it
     * refers to the last full upload, not to every file.
     */
    StorageReference riversRef;
    UploadTask uploadTask;
    /**
     * Storage path of the latest thumbnail; onCreate sets it to the bare thumbnail base path, and
     * each uploadFileThumbnail call replaces it with a per-file path.
     */
    String paththumb = null;
    String pathmain = null;
    String imageUrlMain = "";
    String imageUrlthumb = "";
    /**
     * Together with activitytype this names every storage object as "<type>__<id>__<position>" and
     * is sent as a query parameter; uploadCall and uploadCallNote overwrite both on each call.
     */
    String activityid = "";
    String activitytype = "";
    String userid;
    String orgid;
    /**
     * Starts as the stored "customer_id" but is replaced by the custid argument of uploadCall or
     * uploadCallNote.
     */
    String id_customer;
    /**
     * One JSONObject per file, indexed by the same position passed to the upload callbacks;
     * saveImageDetailes sends it under the key "Image".
     */
    JSONArray mUrlArray = new JSONArray();
    private JSONArray jsonArray ;
    /**
     * Counts full uploads that have finished, whether they succeeded or failed; thumbnail uploads
     * do not touch it.
     */
    int completedUploads = 0;
    Context context;

    /**
     * Loads userid, orgid and customer_id from the private "User" preferences; a missing key
     * leaves the field null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        paththumb = Constantss.FIRE_BASE_PATH_THUMB;

        storageReference = FirebaseStorage.getInstance().getReference();
        context=this.getApplicationContext();
        prefs = getApplicationContext().getSharedPreferences(
                "User", MODE_PRIVATE);
        userid = prefs.getString("userid", null);
        orgid = prefs.getString("orgid", null);
        id_customer = prefs.getString("customer_id", null);

    }

    /**
     * Puts the file at path + "<type>__<id>__<position>", for example "P" + "expense__12__0", and
     * on success stores the name without the base path as "mainurl". A null filePath starts
     * nothing and never increments completedUploads.
     */
    protected void uploadFile(Uri filePath,final int position, String path)
    {
        pathmain =path+activitytype+"__"+activityid+"__"+position;
        storageReference = FirebaseStorage.getInstance().getReference();
        if(filePath != null)
        {
            riversRef = storageReference.child(pathmain);
            uploadTask = riversRef.putFile(filePath);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    try
                    {
                        mUrlArray.getJSONObject(position).put("mainurl", activitytype+"__"+activityid+"__"+position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // the last upload to finish sends the collected gallery details
                    if(++completedUploads==mUrlArray.length())
                    {
                        saveImageDetailes();
                        Toast.makeText(getApplicationContext(),"File Uploaded Successfully",Toast.LENGTH_LONG).show();
                    }


                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(getApplicationContext(),exception.getMessage(),Toast.LENGTH_LONG).show();
                    // A failure also counts as finished, so one failed file does not block the
                    // save; the entry for that position is then sent without "mainurl".
                    if(++completedUploads==mUrlArray.length())
                    {
                        saveImageDetailes();
                        Toast.makeText(getApplicationContext(),"File Uploaded failed",Toast.LENGTH_LONG).show();
                    }
                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                }
            });

        }
    }





    /**
     * Decodes the picked image, scales it with getResizedBitmap(…, 70, 75), writes it locally as
     * thumb_image<position>.jpg and uploads that file under the thumbnail base path. Its success
     * only records "thumburl" and does not count toward completedUploads, so the gallery save can
     * run before a thumbnail finishes.
     */
    protected  void uploadFileThumbnail(Uri filePath, final int position)
    {
        String path =new String();
        // The variable first holds the storage path, copied to paththumb, and is then reused for
        // the local file path returned by saveImage.
        path = Constantss.FIRE_BASE_PATH_THUMB+activitytype+"__"+activityid+"__"+position;
        paththumb=path;
        storageReference = FirebaseStorage.getInstance().getReference();
        if(filePath != null)
        {
            Bitmap bitmap = null;

            try
            {
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                bitmap = getResizedBitmap(bitmap,70,75);
                String image_name = "thumb_image"+position+".jpg";

                path = saveImage(bitmap,image_name);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                // If decoding or saving fails, no thumbnail is uploaded; uploadCall still starts
                // the full upload for the same position.
                return;
            }
            Uri filePathThumb = Uri.fromFile(new File(path));
            riversRef = storageReference.child(paththumb);
            uploadTask = riversRef.putFile(filePathThumb);
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    try {
                        mUrlArray.getJSONObject(position).put("thumburl", activitytype+"__"+activityid+"__"+position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(getApplicationContext(),exception.getMessage(),Toast.LENGTH_LONG).show();

                }
            }).addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                }
            });

        }


    }

    /**
     * Records a single file whose uri is already known, without any Firebase upload. For "note",
     * "expense" and "payment" the uri becomes both thumburl and mainurl; any other type appends an
     * empty object. An empty uri appends nothing, but the save request is sent in every case.
     */
    protected void uploadCallNote(String note_id,String activity,String uri, String custid, final String filename)
    {
        id_customer = custid;
        if (!"".equals(uri))
        {
            try
            {

                this.activityid = note_id;
                this.activitytype = activity;
                String randomid = UUID.randomUUID().toString();
                String path = Constantss.FIRE_BASE_PATH_EXPENSE;
            } catch (Exception e) {
                e.printStackTrace();
                saveImageDetailes();
                return;
            }
            try
            {
                JSONObject jobj = new JSONObject();
                if("note".equals(activitytype)) {
                    jobj.put("fileName",filename);
                    jobj.put("thumburl", uri);
                    jobj.put("mainurl",uri);
                    Log.d("json of gallery upload", String.valueOf(jobj));
                }
                else if("expense".equals(activitytype)){
                    jobj.put("fileName",filename);
                    jobj.put("thumburl", uri);
                    jobj.put("mainurl", uri);
                    Log.d("json of gallery upload", String.valueOf(jobj));
                }
                else if("payment".equals(activitytype))
                {
                    jobj.put("fileName",filename);
                    jobj.put("thumburl", uri);
                    jobj.put("mainurl", uri);
                    Log.d("json of gallery upload", String.valueOf(jobj));
                }

                // Appended as the next array element, so with an empty mUrlArray this entry sits
                // at index 0.
                mUrlArray.put(jobj);
            } catch (Exception e) {
            }
        }
        saveImageDetailes();
    }





    /**
     * For each index i, starts the thumbnail and full uploads, then appends the entry that their
     * callbacks fill in at index i. An "expense" entry gets the stored userid (or "" if absent) as
     * fileName and the Uri as thumburl until the thumbnail callback overwrites it; other types get
     * "<activityid>__<i>", for example "12__1". An empty list starts nothing and never triggers
     * the save.
     */
    protected void uploadCall(String activityid,String activitytype,ArrayList<Uri> uri_list, String custid)
    {
        id_customer = custid;
        for(int i=0;i<uri_list.size();i++)
        {
            Uri uri = uri_list.get(i);
            try
            {

                this.activityid = activityid;
                this.activitytype = activitytype;
                String randomid = UUID.randomUUID().toString();
                String path = Constantss.FIRE_BASE_PATH_EXPENSE;
                uploadFileThumbnail(uri, i);
                uploadFile(uri, i, path);
            } catch (Exception e) {
                e.printStackTrace();
                // Skips appending the entry for this Uri, so later Uris occupy lower indexes than
                // the positions their uploads were started with.
                continue;
            }
            try
            {
                JSONObject jobj = new JSONObject();
                if("expense".equals(activitytype)){
                    jobj.put("fileName",prefs.getString("userid",""));
                    jobj.put("thumburl", uri);
                }
                else{
                    jobj.put("fileName",activityid+"__"+i);
                }

                mUrlArray.put(jobj);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Asks Firebase for the download URL of the object riversRef points at and shows it in a
     * toast; a failure is ignored.
     */
    private  void getFileDownloadUrl()
    {
        riversRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                Toast.makeText(getApplicationContext(),uri.toString(),Toast.LENGTH_LONG).show();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    /**
     * Wraps mUrlArray as [{"Image": mUrlArray}] and sends it, URL-encoded, as the galleryjson
     * query parameter. Only when the first result row has _logcode "6213" does it read the id from
     * the second row, show a success toast and close the activity. Other codes, or a reply that
     * does not parse, leave the screen as it is.
     */
    private void saveImageDetailes()
    {
        // This local array shadows the jsonArray field, so the field is not changed.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(new JSONObject());

        try {
            jsonArray.getJSONObject(0).put("Image", mUrlArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("json before upload", String.valueOf(mUrlArray));
        // Every value goes through Uri.encode, so spaces inside them are already %20 when the
        // replace below runs.
        String url = URLs.httpserverip + "save_gallery?userid=" + Uri.encode(userid) + "&orgid=" + Uri.encode(orgid) + "&customerid=" + Uri.encode(id_customer) +"&activityid="+ Uri.encode(activityid)+"&activitytype="+Uri.encode(activitytype)+"&galleryjson="+ Uri.encode(String.valueOf(jsonArray));
        Log.i("exp url", url);
        StringRequest jsArrayRequest = new StringRequest(Request.Method.GET, url.replace(" ", "%20"),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        System.out.println("my response" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonarray = new JSONArray();
                            jsonarray = jsonObject.getJSONArray("Response");
                            JSONObject jsonobject = new JSONObject();
                            jsonobject = jsonarray.getJSONArray(0).getJSONObject(0);
                            String errormessage = "";
                            errormessage = jsonobject.getString("_logmessage");

                            if (jsonobject.getString("_logcode").equals("6213"))
                            {
                                JSONObject jresponse =  jsonarray.getJSONArray(1).getJSONObject(0);
                                String galleryid = jresponse.getString("id");

                                Toast.makeText(getApplicationContext(),"Image uploaded Sucessfully",Toast.LENGTH_SHORT).show();
                                FirebaseUploads.this.finish();
                                FirebaseUploads.this.onBackPressed();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),error.toString(),Toast.LENGTH_LONG).show();
                    }
                }


        );
        // Sets a 50 second timeout and zero retries, so the GET request is sent once and not
        // repeated after a timeout.
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Each call creates its own queue, and the listener stops it after its single request
        // finishes.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                requestQueue.stop();
            }
        });
        requestQueue.add(jsArrayRequest);

    }



}
