/*
 * Exercises the profile edit screen the way a user reaches it. setUp signs in, starts the app,
 * walks from the home menu's settings to the user profile page and its edit button, then binds the
 * edit fragment's form. Tests fill the form through pickers and dialogs, save, and judge the
 * result by the server's /account record rather than by the app's own state. Helpers talk to the
 * same local server over plain HTTP to create a second account, overwrite an uploaded file and
 * download it. The server is stopped after each test.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findHint;
import static com.torrebex.android.ui.activities.SettingsActivityTest.clickRow;
import static com.torrebex.android.ui.activities.SettingsActivityTest.latestDialog;
import static com.torrebex.android.ui.activities.SettingsActivityTest.opened;
import static com.torrebex.android.ui.activities.SettingsActivityTest.serverGet;
import static com.torrebex.android.ui.activities.SettingsActivityTest.settingsFromHomeMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.binding.ProfileEditBindingBase;
import com.torrebex.android.binding.UserProfileSettingsBindingBase;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.samsung.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserProfileEditActivityTest {

    private ApiServer server;
    private UserProfileEditActivity edit;
    private ProfileEditBindingBase form;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // Navigation starts only once the account manager has a username, so the profile pages
        // open on a loaded account.
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
        SettingsActivity settings = settingsFromHomeMenu();
        clickRow(settings, R.string.settings_user_profile);
        UserProfileSettingsActivity preferences = opened(UserProfileSettingsActivity.class);
        View page = preferences.getFragmentManager().findFragmentById(R.id.user_profile_settings_fragment_container).getView();
        ((UserProfileSettingsBindingBase) DataBindingUtil.bind(page)).editButton.performClick();
        edit = opened(UserProfileEditActivity.class);
        // form is the data-binding view of the edit fragment, so the tests reach each field by its
        // binding name and not by id lookups.
        form = DataBindingUtil.bind(edit.getFragmentManager().findFragmentById(R.id.user_profile_edit_fragment_container).getView());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject serverAccount() throws Exception {
        return serverGet(server, "/account");
    }

    /**
     * Reads the message text of one of the app's dialogs; it fails when the dialog has no
     * dialog_message view, which is why the refusal wait checks for that view first.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
    }

    /**
     * Registers a second account with the given e-mail directly on the server, with a fixed
     * password; any answer other than 200 fails the test, so the e-mail must still be free.
     */
    private void join(String email) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/join").openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("email", email).put("password", "other123").toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** Scrolls the page to the view, as a user's swipe does, and taps it where it shows with room on the screen. */
    private static void scrollToAndTap(View view) {
        // With immediate set to true the scroll parents jump the whole view into sight; the looper
        // is idled so the scroll and the layout it causes are applied before the check below.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // The 8-pixel floor and the visible-rect check make the tap fail loudly when the view is
        // still off screen or collapsed, instead of clicking something a user could not reach.
        assertTrue("shown with room: " + view, view.getWidth() > 8 && view.getHeight() > 8 && view.getGlobalVisibleRect(new Rect()));
        // performClick returns true only when a click listener ran, so this also fails for a view
        // with no handler.
        assertTrue(view.performClick());
    }

    @Test
    public void namesEmailUnitsGenderBodyAndBirthdayAreSavedAndAnEmailInUseIsRefused() throws Exception {
        // the account's first name shows and is kept
        assertEquals("Dana", form.nameEditText.getText().toString());
        // The last name is typed straight into the field; it is checked on the server at the end
        // of the test.
        form.lastNameEditText.setText("Runner");
        // height in metres: 1.65 picked shows 1 m 65 when the dialog opens again
        scrollToAndTap(form.heightEditText);
        ((NumberPicker) latestDialog().findViewById(R.id.ones_picker)).setValue(1);
        ((NumberPicker) latestDialog().findViewById(R.id.thenths_picker)).setValue(65);
        // Done commits the two pickers' values; reopening the dialog below proves they were kept
        // as the field's value and not only inside the closed dialog.
        latestDialog().findViewById(R.id.dialog_done_button).performClick();
        scrollToAndTap(form.heightEditText);
        assertEquals(65, ((NumberPicker) latestDialog().findViewById(R.id.thenths_picker)).getValue());
        // The check dialog is dismissed without Done, so the height stays as committed before it.
        latestDialog().dismiss();
        // the units: Metric is the account's, English is chosen
        scrollToAndTap(form.metricButton);
        scrollToAndTap(form.englishUnitsButton);
        // Gender is picked by a plain click, with no scroll; the server later reports it as male.
        form.maleButton.performClick();

        // height: feet and inches
        scrollToAndTap(form.heightEditText);
        // With English units the same two pickers read feet and inches: 5 and 10 give 70 inches,
        // which the server check expects as 70 × 0.0254 ≈ 1.778.
        Dialog height = latestDialog();
        ((NumberPicker) height.findViewById(R.id.ones_picker)).setValue(5);
        ((NumberPicker) height.findViewById(R.id.thenths_picker)).setValue(10);
        height.findViewById(R.id.dialog_done_button).performClick();

        // weight: pounds
        form.weightEditText.performClick();
        // With English units weight is in pounds: 150 and 0 give 150.0, which the server check
        // expects as 150 × 453.59237 ≈ 68038.9.
        Dialog weight = latestDialog();
        ((NumberPicker) weight.findViewById(R.id.ones_picker)).setValue(150);
        ((NumberPicker) weight.findViewById(R.id.thenths_picker)).setValue(0);
        weight.findViewById(R.id.dialog_done_button).performClick();

        form.birthdayButton.performClick();
        Dialog birthday = latestDialog();
        ((DatePicker) birthday.findViewById(R.id.date_picker)).updateDate(1985, 5, 20);
        birthday.findViewById(R.id.dialog_done_button).performClick();

        // an e-mail another account holds: refused with the reason, the account keeps its own
        join("taken@example.com");
        form.emailEditText.setText("taken@example.com");
        // The wait accepts only a showing dialog whose message is the account-in-use text, so a
        // leftover picker dialog cannot satisfy it.
        form.saveButton.performClick();
        waitFor("the refusal", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.dialog_message) != null
                    && edit.getString(R.string.sign_up_error_account_in_use).equals(message(shown));
        });
        // The server still holds the address the account signed in with, so the refused save
        // changed nothing.
        assertEquals("demo@example.com", serverAccount().getString("email"));
        latestDialog().dismiss();

        form.emailEditText.setText("dana@example.com");
        form.saveButton.performClick();
        // The edit screen finishing is the sign that the save went through; the server is read
        // only after that.
        waitFor("the saved profile", edit::isFinishing);

        JSONObject account = serverAccount();
        assertEquals("dana@example.com", account.getString("email"));
        assertEquals("Dana", account.getJSONObject("profile").getString("first_name"));
        assertEquals("Runner", account.getJSONObject("profile").getString("last_name"));
        // Metric is false because English units were chosen above.
        assertFalse(account.getBoolean("metric"));
        assertEquals("male", account.getString("gender"));
        // Height is compared within 0.001 and weight within 0.1, allowing for rounding in the unit
        // conversion.
        assertEquals(70 * 0.0254, account.getDouble("height"), 0.001);
        assertEquals(150 * 453.59237, account.getDouble("weight"), 0.1);
        assertEquals("1985-06-20", account.getString("dob"));
    }

    @Test
    public void passwordIsChangedOnceBothEntriesMatch() throws Exception {
        // The change-password entry is found by its hint text; tapping it swaps a fragment into
        // the same container, so pending transactions are run and the looper idled before the new
        // page is looked up.
        scrollToAndTap(findHint(form.getRoot(), edit.getString(R.string.change_password_title)));
        edit.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup page = (ViewGroup) edit.getFragmentManager().findFragmentById(R.id.user_profile_edit_fragment_container).getView();
        TextView password = findHint(page, edit.getString(R.string.change_password_new_hint));
        TextView confirm = findHint(page, edit.getString(R.string.change_password_confirm_hint));
        // the page's column: password, confirmation, save (the binding's views without ids)
        View save = ((ViewGroup) page.getChildAt(0)).getChildAt(2);

        password.setText("newpass1");
        confirm.setText("newpass2");
        save.performClick();
        // Entries that differ must bring up the not-confirmed message.
        assertEquals(edit.getString(R.string.signup_password_not_confirmed), message(latestDialog()));

        confirm.setText("newpass1");
        save.performClick();
        // Success is proven by signing in with the new password: signedInAs throws an
        // AssertionError while the old password is still in force, and returning false lets the
        // wait try again.
        waitFor("the new password", () -> {
            try {
                signedInAs(server, "demo@example.com", "newpass1");
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
    }

    @Test
    public void photoFromTheGalleryOrTheCameraIsUploaded() throws Exception {
        // from the gallery
        form.avatarView.performClick();
        // In the avatar dialog the neutral button picks from the gallery; the positive button,
        // used below, takes a camera picture.
        latestDialog().findViewById(R.id.dialog_neutral_button).performClick();
        // The pick intent is taken from the activity's started-for-result queue so that the result
        // can be delivered back to the same request.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves the PNG bytes when the app opens this content URI.
        shadowOf(app().getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        String id = AccountManager.getInstance().getAccount().getString("id");
        // The upload lands at /uploads/<account id>_avatar.jpg; the wait compares the account's
        // avatar_url with that address and counts any failed read as not yet.
        String avatarUrl = server.getBaseUrl() + "/uploads/" + id + "_avatar.jpg";
        waitFor("the uploaded photo", () -> {
            try {
                return avatarUrl.equals(serverAccount().optString("avatar_url"));
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(download(avatarUrl).length > 0);

        // from the camera: the picture comes back in the result itself. Robolectric's Bitmap.compress
        // gives the same bytes for any picture of one size, so the stored photo is first overwritten
        // with a marker: only a new upload replaces it.
        byte[] marker = "before the camera".getBytes(StandardCharsets.UTF_8);
        // The PUT must return 200; afterwards the download equals the marker until the app's
        // upload overwrites it.
        put(avatarUrl, marker);
        form.avatarView.performClick();
        latestDialog().findViewById(R.id.dialog_positive_button).performClick();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        // The camera result carries the bitmap in the data extra, as an image capture without an
        // output URI returns it.
        shadowOf(edit).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor("the camera photo's upload", () -> !Arrays.equals(marker, download(avatarUrl)));
        assertTrue(download(avatarUrl).length > 0);
    }

    /**
     * Overwrites the file at url with a PUT sent as image/jpeg; any answer other than 200 fails
     * the test.
     */
    private static void put(String url, byte[] data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Content-Type", "image/jpeg");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        assertEquals(200, connection.getResponseCode());
    }

    /**
     * I/O failures become an AssertionError, so this helper has no checked exception and can be
     * called inside a waitFor lambda.
     */
    private static byte[] download(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a 400 by 400 picture of one solid colour and encodes it as PNG, which ignores the
     * quality argument of 100.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3333);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
