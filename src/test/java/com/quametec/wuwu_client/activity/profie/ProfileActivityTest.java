/*
 * Robolectric tests of the profile screen's avatar change, opened from the main screen's side
 * menu. A picture comes from the camera or the gallery through a chooser dialog; the screen then
 * asks for a crop, and the tests play each program's answer back with receiveResult, ending with a
 * 200x200 bitmap. The cropped picture is shown at once and uploaded, after which the backend holds
 * the file, the member's images field and the stored preference point to it, and a fresh main
 * screen shows it in its menu. With no network the crop is not uploaded.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.LAT;
import static com.quametec.wuwu_client.Screens.LNG;
import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.quametec.wuwu_client.Constants;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.slide.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private static final String TEL = "13800000110";
    private BackendServer backend;
    private ProfileActivity profile;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        Screens.setLocation(LAT, LNG);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainNewActivity main = Screens.mainScreen(backend, TEL);
        Screens.menuRow(main, R.id.llProfile);
        // The menu row starts the profile; the started intent is then opened as a running
        // activity.
        profile = Screens.open(Screens.waitForStarted("the profile"));
    }

    /**
     * Clicks the upload row, then one of the options in the alert dialog it shows; option is a
     * view id inside that dialog.
     */
    private void choose(int option) {
        Screens.click(profile, R.id.llUpload);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(option).performClick();
    }

    /** The crop program's answer: the cropped picture as a bitmap in "data". */
    private void crop(Intent asked) {
        // The crop request must use the camera app's crop action with outputX of 200.
        assertEquals("com.android.camera.action.CROP", asked.getAction());
        assertEquals(200, asked.getIntExtra("outputX", 0));
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, cropped);
    }

    @Test
    public void aCameraPhotoIsCroppedShownUploadedAndThenInTheMenu() throws Exception {
        assertEquals(TEL, ((TextView) profile.findViewById(R.id.tvTel)).getText().toString());
        ImageView avatar = (ImageView) profile.findViewById(R.id.img_person_center_profile);
        // Before any upload the avatar is the default icon resource.
        assertEquals(R.drawable.icon_default_s, shadowOf(avatar.getDrawable()).getCreatedFromResId());

        choose(R.id.tv_takephoto);
        Intent camera = Screens.forResult(profile);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write into IMAGE_DISK_CACHE_DIR, so the photo's file must sit
        // directly in that folder.
        assertEquals(Constants.IMAGE_DISK_CACHE_DIR, new File(photo.getPath()).getParentFile());
        // The camera answers with null data because the picture already sits at EXTRA_OUTPUT; the
        // crop request must then point at that same URI.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        Intent asked = Screens.forResult(profile);
        assertEquals(photo, asked.getData());
        crop(asked);
        // The cropped bitmap replaces the default icon before the upload has finished.
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        Screens.waitFor("the upload", () -> "上传成功".equals(Screens.lastToast()));
        // The uploaded path is on the member, the backend has a file under that path, and the same
        // path is saved in the SP_NAME preferences under images.
        String stored = backend.member(TEL).images;
        assertNotNull(backend.files.get(stored));
        assertEquals(stored, profile.getSharedPreferences("SP_NAME", Context.MODE_PRIVATE).getString("images", ""));

        // A fresh main screen must replace the default icon in its menu with the uploaded picture.
        MainNewActivity menu = Screens.open(MainNewActivity.class, new Intent());
        ImageView shown = (ImageView) menu.findViewById(R.id.img_person_center_profile);
        Screens.waitFor("the avatar in the menu", () -> shown.getDrawable() instanceof BitmapDrawable
                && shadowOf(shown.getDrawable()).getCreatedFromResId() != R.drawable.icon_default_s);
    }

    @Test
    public void aGalleryPictureIsCroppedFromItsPath() throws Exception {
        choose(R.id.tv_choosepic);
        Intent gallery = Screens.forResult(profile);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery pick asks for images from the external media store.
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
        assertEquals("image/*", gallery.getType());
        File picture = new File(app().getFilesDir(), "pic.jpg");
        // The picked file's URI is handed on unchanged as the crop request's data.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent asked = Screens.forResult(profile);
        assertEquals(Uri.fromFile(picture), asked.getData());
        crop(asked);
        // The upload has landed once the member's images path starts with uploads/.
        Screens.waitFor("the upload", () -> backend.member(TEL).images.startsWith("uploads/"));
    }

    @Test
    public void offlineTheCropIsNotUploaded() throws Exception {
        choose(R.id.tv_choosepic);
        Intent gallery = Screens.forResult(profile);
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/x.jpg"))));
        Intent asked = Screens.forResult(profile);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the crop answer gives the no-signal string as a toast and the
        // member's images stays empty.
        shadowOf(cm).setActiveNetworkInfo(null);
        crop(asked);
        assertEquals(profile.getString(R.string.NoSignalException), Screens.lastToast());
        assertEquals("", backend.member(TEL).images);
    }
}
