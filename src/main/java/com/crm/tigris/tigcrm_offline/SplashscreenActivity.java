/*
 * Shows a splash layout, then after a fixed delay sends the user to the login screen or the
 * organization screen, depending on connectivity and on values in the "User" shared preferences.
 * onCreate schedules the routing through one Handler, and onDestroy clears that Handler so a
 * pending route cannot fire once the splash is gone. When online, the "loggedIn" flag decides
 * where to go. When offline, the stored parent user id and org id decide, or a retry dialog
 * appears. A storage-permission path can also schedule the same routing once both permissions come
 * back granted.
 */
package com.crm.tigris.tigcrm_offline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class SplashscreenActivity extends Activity {

    private static int SPLASH_TIME_OUT = 3000;
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    String userid, orgid;
    int Sqlite = 0;
    /**
     * Built on the main thread, so the delayed routing runs on the UI thread; it is held as a
     * field so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        prefs = getApplicationContext().getSharedPreferences("User",MODE_PRIVATE);
        editor = prefs.edit();


        Typeface Roboto_Thin = Typeface.createFromAsset(getAssets(),"font/Roboto/Roboto-Thin.ttf");
        TextView edittext = (TextView)findViewById(R.id.text);
        edittext.setTypeface(Roboto_Thin);

        checkNewVersion();
        delayFlow();

    }

    @Override
    protected void onDestroy() {
        // Drops the pending routing Runnable so that leaving the splash early cannot still launch
        // the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void checkNewVersion() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int versioncode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * On API 23 and up, returns true only if both write and read storage are granted. Otherwise it
     * asks for each with request code 1, whose answer arrives in onRequestPermissionsResult, and
     * returns false. Older versions grant these at install time, so it returns true.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED  && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED ) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else {
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Seeds both permissions as granted, so one that is absent from this result still counts
        // as granted; each returned result then overwrites its own entry.
        if (requestCode == 1) {Map<String, Integer> perms = new HashMap<String, Integer>();
            // Initial
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Routing is scheduled only when both entries end up granted; a denial leaves
                    // the splash on screen.
                    if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        // All Permissions Granted
                delayFlow();
            }
        }
    }
    }

    /**
     * Runs the routing once after SPLASH_TIME_OUT milliseconds; every branch starts one activity
     * and finishes the splash, except the dialog branch.
     */
    private void delayFlow() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                    if (isNetworkAvailable()) {

                        // Online with no loggedIn key, or with any value other than "y", goes to
                        // login.
                        if (prefs.contains("loggedIn")) {

                            String loggedIn = prefs.getString("loggedIn", "");

                            if (loggedIn.equals("y")) {

                                try {

                                    // The parent user id is copied into userid before the
                                    // organization screen opens. If parentuserid is absent,
                                    // getString gives null and the check throws; the empty catch
                                    // absorbs it, userid stays as stored, and routing continues.
                                    String parentid = prefs.getString("parentuserid", null);
                                    if (!parentid.equals(null)) {

                                        editor.putString("userid", parentid);
                                        editor.commit();
                                    }
                                }catch (Exception e){


                                }

                                Intent i = new Intent(SplashscreenActivity.this, ChangeOrganization.class);
                                startActivity(i);
                                finish();

                            } else {
                                Intent i = new Intent(SplashscreenActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();

                            }
                        } else {

                            Intent i = new Intent(SplashscreenActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();

                        }
                    } else {

                        // Offline routing needs both parentuserid and orgid stored to reach the
                        // organization screen; if either is missing, the user goes to login.
                        if (Sqlite == 0) {

                            prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
                            editor = prefs.edit();
                            userid = prefs.getString("parentuserid", null);
                            orgid = prefs.getString("orgid", null);

                            if ((userid == null) || (orgid == null)) {

                                Intent i = new Intent(SplashscreenActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Intent i = new Intent(SplashscreenActivity.this, ChangeOrganization.class);
                                startActivity(i);
                                finish();

                            }
                        } else {

                            // A nonzero Sqlite blocks the offline start, so the user gets the
                            // retry dialog instead of a new screen.
                            showAlert();
                        }
                    }
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * The dialog is not cancelable, so the user must press a button. Retry finishes this splash
     * and restarts it with the same intent, which reruns onCreate and the delayed check. Cancel
     * only closes the dialog and leaves the splash showing.
     */
    public void showAlert() {

        final Dialog dialog = new Dialog(SplashscreenActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_no_internet);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
                startActivity(getIntent());


            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();


    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
