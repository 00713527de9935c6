/*
 * Drives the app's start screens under Robolectric against the stub server inherited from
 * StubServerTest: splash, sign-in, organisation choice, sync, home-screen navigation and logout,
 * plus forgot-password and registration. Tests open a screen with start(), move on with follow(),
 * whose result the assertions treat as the next screen, and check what a click launched through
 * opened(). Outcomes are read from shared preferences, local database tables, toasts and, in one
 * test, the server's own data. Some tests set static flags on Constantss before starting the home
 * screen, so the menu is checked on an instance created after the change.
 */
package com.crm.tigris.tigcrm_offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.crm.tigris.tigcrm_offline.Util.Database.CustomDBHandler;
import com.crm.tigris.tigcrm_offline.Util.Database.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: splash, sign in, organisation, sync, home screen and logout; forgot password and register. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubServerTest {

    /**
     * Starts a new login screen on each call, puts the user name or phone into the input_password
     * field and the password into input_password_edit, then clicks login. It does not wait for the
     * server, so callers either await a toast or call follow(); the screen is returned so its
     * field errors can be read.
     */
    private static LoginActivity login(String user, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.input_password)).setText(user);
        ((EditText) login.findViewById(R.id.input_password_edit)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void signsInChoosesTheOrganisationSyncsAndLogsOut() throws Exception {
        start(SplashscreenActivity.class);
        // Advances the main looper's clock by three seconds so delayed work posted by the splash
        // screen runs; without it the next assertion would find no login screen opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());

        login("demo@example.com", "demo123");
        Activity organisation = follow();
        assertTrue(organisation instanceof ChangeOrganization);
        // The seed user's organisation id is already stored under "orgid" by the time the
        // organisation screen is shown.
        assertEquals("1", prefs().getString("orgid", null));
        Activity sync = follow();
        assertTrue(sync instanceof SyncActivity);
        Activity home = follow();
        assertTrue(home instanceof Salespad_navigation);

        // The sync filled the local tables from the server
        assertEquals(3, new CustomDBHandler(context(), "syncStages").GetUsersStageCustomer("1", "feedback").size());
        // Three rows are expected locally, matching what the stub server handed out during the
        // sync.
        assertEquals(3, new DBManager(context(), "1", "1", "0").open().featch().getCount());
        // The static admin flag is set from the seed user's sign-in, so this holds only after the
        // sync above.
        assertTrue(Constantss.IS_ADMIN == 1);

        home.findViewById(R.id.nav_logout).performClick();
        assertEquals(LoginActivity.class.getName(), opened().getComponent().getClassName());
        assertFalse(prefs().contains("loggedIn"));
        assertEquals(0, new CustomDBHandler(context(), "organization").GetUsers().size()); // the next user's are fetched
    }

    @Test
    public void theHomeScreenOpensEachEntryAndHidesWhatTheOrganisationTurnsOff() throws Exception {
        // HAVE_MULTIPLE_LOGIN is set before the home screen starts, and the loop then expects
        // nav_change_organization to open ChangeOrganization.
        signedIn();
        Object[][] entries = {{R.id.nav_customer_list, CustomerList.class}, {R.id.nav_add_customer, AddCustomerNew2.class},
                {R.id.nav_appointment_list, AppoinmentList.class}, {R.id.nav_visits_list, VisitsList.class},
                {R.id.nav_products, ProductListActivityWithCategory.class}, {R.id.nav_expenses_list, ExpencesList_New.class},
                {R.id.nav_add_expense, AddExpanse.class}, {R.id.nav_report, Report.class}, {R.id.nav_task_list, TaskList1.class},
                {R.id.nav_user_list, Userlist.class}, {R.id.nav_profile, UpdateProfile.class},
                {R.id.nav_organization, OrganizationUpdate.class}, {R.id.nav_user_activity, UserActivityMap.class},
                {R.id.nav_leave, leave_Confirmation.class}, {R.id.nav_sync, SyncActivity.class},
                {R.id.nav_change_organization, ChangeOrganization.class}, {R.id.nav_dashboard, Salespad.class},
                {R.id.nav_dynamic_form, DynamicForm.class}, {R.id.nav_about, About.class}};
        Constantss.HAVE_MULTIPLE_LOGIN = true;
        Activity home = start(Salespad_navigation.class);
        // Each pair is a menu id and the screen class it must launch; every click is checked
        // against the latest intent that opened() reports, so entries are tested one at a time on
        // the same home screen.
        for (Object[] entry : entries) {
            home.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), opened().getComponent().getClassName());
        }
        // A fresh home screen is started after turning both flags off, because the menu already
        // built keeps its old visibility; the finally block sets both back to true even when an
        // assertion fails.
        Constantss.SHOW_DASHBOARD = false;
        Constantss.EVENT_ACTIVE = false;
        try {
            home = start(Salespad_navigation.class);
            assertEquals(android.view.View.GONE, home.findViewById(R.id.nav_dashboard).getVisibility());
            assertEquals(android.view.View.GONE, home.findViewById(R.id.nav_appointment_list).getVisibility());
        } finally {
            Constantss.SHOW_DASHBOARD = true;
            Constantss.EVENT_ACTIVE = true;
        }
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldKeepsTheLoginScreen() throws Exception {
        login("demo@example.com", "wrong");
        // A rejected password only shows a toast, so the test polls for its text and then checks
        // that no screen was opened.
        await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(opened());

        // Field checks run before any request: an empty password gets "Mandatory", and an
        // all-digit user name such as "12345" is treated as a phone number and rejected.
        LoginActivity empty = login("demo@example.com", "");
        assertEquals("Mandatory", ((EditText) empty.findViewById(R.id.input_password_edit)).getError().toString());
        LoginActivity badPhone = login("12345", "demo123");
        assertEquals("invalid phone number", ((EditText) badPhone.findViewById(R.id.input_password)).getError().toString());
        assertNull(opened());
    }

    @Test
    public void forgotPasswordAsksTheServerForAKnownUserOnly() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Two cases share one login screen: an unknown e-mail must get the "not found" toast and
        // the seed user's e-mail the reset message. The dialog is reopened on each pass, so
        // getLatestDialog picks the new one.
        for (String[] c : new String[][] {{"nobody@example.com", "No user found with this e-mail or phone"},
                {"demo@example.com", "Password reset instructions have been sent"}}) {
            login.findViewById(R.id.linear_forgot_password_layout).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.input_password)).setText(c[0]);
            dialog.findViewById(R.id.resetBtn).performClick();
            await(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void registersANewOrganisationWhoseUserThenSignsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.text_not_yet_registered).performClick();
        Activity register = follow();
        assertTrue(register instanceof RegisterActivity);
        ((EditText) register.findViewById(R.id.input_organization)).setText("Green Grocers");
        ((EditText) register.findViewById(R.id.input_fullname)).setText("Mary Thomas");
        ((EditText) register.findViewById(R.id.input_phone)).setText("9000000001");
        ((EditText) register.findViewById(R.id.input_email)).setText("mary@example.com");
        ((EditText) register.findViewById(R.id.input_password)).setText("secret1");
        register.findViewById(R.id.button_register).performClick();
        // Registration must finish before signing in, otherwise the login could reach the server
        // before the new user exists.
        await(register::isFinishing);

        login("mary@example.com", "secret1");
        assertTrue(follow() instanceof ChangeOrganization);
        assertEquals("Green Grocers", prefs().getString("organization_name", null));
        // Exactly one users row for that e-mail shows that the registration created the user once.
        assertEquals(1, server("SELECT * FROM users WHERE email = ?", "mary@example.com").length());
    }

    /**
     * The e-mail has dots and hyphens, and the password has & and #, characters that must be
     * escaped in URL-encoded text, so this checks that both survive registration and login
     * unchanged.
     */
    @Test
    public void registersWithAnOfficeAddressAndAPasswordWithSignsWhoseUserThenSignsIn() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.input_organization)).setText("Coastal Spices");
        ((EditText) register.findViewById(R.id.input_fullname)).setText("Ravi Menon");
        ((EditText) register.findViewById(R.id.input_phone)).setText("9000000002");
        ((EditText) register.findViewById(R.id.input_email)).setText("ravi.menon@coastal-spices.co.in");
        ((EditText) register.findViewById(R.id.input_password)).setText("Pepper&Clove#1");
        register.findViewById(R.id.button_register).performClick();
        await(register::isFinishing);

        login("ravi.menon@coastal-spices.co.in", "Pepper&Clove#1");
        assertTrue(follow() instanceof ChangeOrganization);
        assertEquals("Coastal Spices", prefs().getString("organization_name", null));
    }
}
