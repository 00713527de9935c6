/*
 * Builds the home menu. entry() binds each button to one screen's intent, makes it visible or gone
 * according to a flag, and for a few entries also closes this screen when the button is used. The
 * action bar shows the organisation name saved in the "User" preferences, or "Salespad" when none
 * is saved. Logout wipes those preferences and the local organization table, then starts
 * LoginActivity in a fresh task. Back closes every activity in the task instead of returning to
 * whatever lay below.
 */
package com.crm.tigris.tigcrm_offline;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;

/**
 * Home screen: one entry for each top-level screen, shown or hidden by the Constantss flags that
 * ChangeOrganization sets, and logout.
 */
public class Salespad_navigation extends AppCompatActivity {

    Typeface Roboto_Thin, DroidSan;
    int colour;
    /**
     * The "User" preferences: read for the title and cleared on logout.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salespad_navigation);

        Roboto_Thin = Typeface.createFromAsset(getAssets(), "font/Roboto/Roboto-Thin.ttf");
        DroidSan = Typeface.createFromAsset(getAssets(), "font/Droid_Sans/DroidSans.ttf");
        colour = getResources().getColor(R.color.tabTextColor);

        prefs = getApplicationContext().getSharedPreferences("User", MODE_PRIVATE);
        // Kept as a field so the logout listener can clear the preferences.
        editor = prefs.edit();
        getSupportActionBar().setTitle(Html.fromHtml("<font color='" + colour + "'>" + prefs.getString("organization_name", "Salespad") + "</font>"));

        // The lists restart this screen themselves when the user goes back, so this one is closed
        entry(R.id.nav_customer_list, true, new Intent(getApplicationContext(), CustomerList.class), true);
        // Only this entry and the change-organisation one carry the extra from=dashboard; the
        // other intents carry no extras.
        Intent addCustomer = new Intent(getApplicationContext(), AddCustomerNew2.class);
        addCustomer.putExtra("from", "dashboard");
        entry(R.id.nav_add_customer, true, addCustomer, false);
        // Visible only when EVENT_ACTIVE is true; otherwise the button is GONE and takes no space.
        // Leave, change organisation and dashboard follow their own flags the same way.
        entry(R.id.nav_appointment_list, Constantss.EVENT_ACTIVE, new Intent(getApplicationContext(), AppoinmentList.class), true);
        entry(R.id.nav_visits_list, true, new Intent(getApplicationContext(), VisitsList.class), false);
        entry(R.id.nav_products, true, new Intent(getApplicationContext(), ProductListActivityWithCategory.class), true);
        entry(R.id.nav_expenses_list, true, new Intent(getApplicationContext(), ExpencesList_New.class), true);
        entry(R.id.nav_add_expense, true, new Intent(getApplicationContext(), AddExpanse.class), false);
        entry(R.id.nav_report, true, new Intent(getApplicationContext(), Report.class), false);
        entry(R.id.nav_task_list, true, new Intent(getApplicationContext(), TaskList1.class), false);
        entry(R.id.nav_user_list, true, new Intent(getApplicationContext(), Userlist.class), false);
        entry(R.id.nav_profile, true, new Intent(getApplicationContext(), UpdateProfile.class), false);
        entry(R.id.nav_organization, true, new Intent(getApplicationContext(), OrganizationUpdate.class), false);
        entry(R.id.nav_user_activity, true, new Intent(getApplicationContext(), UserActivityMap.class), false);
        entry(R.id.nav_leave, Constantss.LEAVE_ACTIVE, new Intent(getApplicationContext(), leave_Confirmation.class), false);
        entry(R.id.nav_sync, true, new Intent(getApplicationContext(), SyncActivity.class), false);
        Intent changeOrganization = new Intent(getApplicationContext(), ChangeOrganization.class);
        changeOrganization.putExtra("from", "dashboard");
        entry(R.id.nav_change_organization, Constantss.HAVE_MULTIPLE_LOGIN, changeOrganization, false);
        entry(R.id.nav_dashboard, Constantss.SHOW_DASHBOARD, new Intent(getApplicationContext(), Salespad.class), false);
        entry(R.id.nav_dynamic_form, true, new Intent(getApplicationContext(), DynamicForm.class), false);
        entry(R.id.nav_about, true, new Intent(getApplicationContext(), About.class), false);

        Button logout = (Button) findViewById(R.id.nav_logout);
        logout.setTypeface(DroidSan);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit() writes synchronously, so the preferences are already empty before
                // LoginActivity starts.
                editor.clear();
                editor.commit();
                // The organisations kept here are this user's: the next user fetches their own
                CustomDBHandler db = new CustomDBHandler(getApplicationContext(), "organization");
                db.getWritableDatabase().execSQL("delete from organization");
                db.close();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back
                // from the login screen cannot reach the menu or the screens opened from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The same Intent object is started on every click. When finishThis is true, this screen
     * closes right after starting the target. A hidden button keeps its listener but cannot be
     * clicked.
     */
    private void entry(int id, boolean visible, final Intent intent, final boolean finishThis) {
        Button button = (Button) findViewById(id);
        button.setTypeface(DroidSan);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(intent);
                if (finishThis) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Some screens start this one again without clearing the task: back leaves the app
        finishAffinity();
    }
}
