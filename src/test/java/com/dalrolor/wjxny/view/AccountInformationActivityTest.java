/*
 * Robolectric tests for the profile screen and its avatar, run logged in as member 1 with the
 * avatar already loaded before each test. The album path picks a picture, crops it and uploads the
 * file. The test then compares the bytes the server serves at the new thumb path with the file on
 * external storage, and checks the full URL kept in the session. The camera path checks that the
 * crop reads the capture's output file and that a cancelled camera or crop changes nothing. The
 * last test checks that the screen's receiver for the "ywjl" broadcast is removed when the screen
 * is destroyed.
 */
package com.dalrolor.wjxny.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dalrolor.wjxny.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Profile (/Api/Member/info.html) and the avatar: camera or album, crop, multipart upload, changeinfo with thumb. */
public class AccountInformationActivityTest extends AccountScreens {

    /**
     * A new screen is built for every test in openProfile.
     */
    private AccountInformationActivity a;
    private ImageView photo;

    @Before
    public void openProfile() throws Exception {
        logIn("1", "张三", "13800000001");
        a = Robolectric.buildActivity(AccountInformationActivity.class).setup().get();
        photo = a.findViewById(R.id.center_grxx_photo);
        // Waiting for the first avatar here means a later waitForPicture sees the picture once
        // more, after the new upload.
        waitForPicture(photo);
    }

    /** Taps the avatar, then a row of the photo pop; answers the screen started for a result. */
    private IntentForResult choose(int row) {
        a.findViewById(R.id.center_grxx_photo).performClick();
        // The photo pop is a PopupWindow shown by the application, so it is fetched from the
        // application's shadow, not the activity.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(row).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void showsProfileAndOpensItsRows() throws Exception {
        assertEquals("张三", text(a, R.id.tv_grxx_name));
        assertEquals("13800000001", text(a, R.id.tv_grxx_phone));
        assertNotLogged("abc123");
        a.findViewById(R.id.ll_grxx_phone).performClick();
        Intent phone = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangePhoneActivity.class.getName(), phone.getComponent().getClassName());
        // Both the phone row and the password row hand the session's phone number on as the
        // "phone" extra.
        assertEquals("13800000001", phone.getStringExtra("phone"));
        a.findViewById(R.id.ll_grxx_xgmm).performClick();
        assertEquals("13800000001", shadowOf(a).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void albumPictureCroppedUploadedAndShown() throws Exception {
        IntentForResult pick = choose(R.id.tv_photo);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Answering the album pick must start the crop on exactly the picked picture.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop answers with a 300 × 300 bitmap in the "data" extra; the screen writes it out
        // and uploads it.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload is asynchronous; the server's thumb for member 1 moves to a path under
        // /Uploads/avatar/ once it has arrived.
        waitFor(() -> server.accounts.user("1").optString("thumb").startsWith("/Uploads/avatar/"));
        String thumb = server.accounts.user("1").getString("thumb");
        // wjhead.png is the file the screen wrote, and it must match the served bytes exactly.
        byte[] sent = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "wjhead.png").toPath());
        try (InputStream served = new URL(server.url() + thumb).openStream()) {
            assertArrayEquals(sent, served.readAllBytes());
        }
        waitForPicture(photo);
        // The session keeps the full picture URL, server address included, not the relative thumb
        // path.
        assertEquals(server.url() + thumb, session().getString("img", ""));
    }

    @Test
    public void cancelledCameraStartsNoCrop() throws Exception {
        IntentForResult camera = choose(R.id.tv_photograph);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera must start no further screen, so the crop never opens.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void closedScreenStopsListeningForProfileChanges() throws Exception {
        // The count covers every screen open now, including the one opened before this test.
        int before = receivers("ywjl");
        ActivityController<AccountInformationActivity> second = Robolectric.buildActivity(AccountInformationActivity.class).setup();
        assertEquals(before + 1, receivers("ywjl"));
        // The title back button is pressed before the lifecycle runs to destroy, as a user would
        // leave.
        second.get().findViewById(R.id.title_img_left).performClick();
        second.pause().stop().destroy();
        assertEquals(before, receivers("ywjl"));
    }

    @Test
    public void cameraPictureGoesToCropAndCancelledCropUploadsNothing() throws Exception {
        IntentForResult camera = choose(R.id.tv_photograph);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to a file the screen names in EXTRA_OUTPUT; the crop must read that
        // same file.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(output, crop.intent.getData());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        settle();
        // The thumb is still the value member 1 had before the test, so nothing was uploaded.
        assertEquals("/Uploads/thumb/1.png", server.accounts.user("1").getString("thumb"));
    }
}
