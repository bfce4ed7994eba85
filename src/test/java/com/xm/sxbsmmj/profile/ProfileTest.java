/*
 * Edits the profile screen, opened by tapping the avatar on the My tab, and checks each change
 * both on screen and in the stub server's user record. The nickname and gender are changed through
 * dialogs. The avatar goes from the album or the camera to the uCrop screen and then to an upload,
 * and each step's intent is caught from the activity shadow and answered by hand with
 * receiveResult. Which picture the avatar shows is told from the sample size recorded on its
 * bitmap.
 */
package com.xm.sxbsmmj.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.my.info.MyInformationActivity;
import com.xm.sxbsmmj.util.CameraUtil;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.Users;

/** The profile screen (nickname, gender, avatar). */
public class ProfileTest extends ProfileAreaTest {

    /** How the shown avatar was decoded: Glide samples a picture down by a power of 2 to fit the 52dp view. */
    private static String decoded(ImageView avatar) {
        // The shadow bitmap's description records how it was decoded; anything other than a
        // BitmapDrawable gives "", which matches none of the expected endings.
        return avatar.getDrawable() instanceof BitmapDrawable
                ? shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getDescription() : "";
    }

    @Test
    public void editNicknameGenderAndAvatar() throws Exception {
        String mobile = loginNewUser();
        Users.User user = SERVER.users.byMobile(mobile);
        MyInformationActivity info = openFromMy(MyInformationActivity.class, R.id.ivAvatar);
        TextView tvNickname = info.findViewById(R.id.tvNickname);
        TextView tvGender = info.findViewById(R.id.tvGender);
        // The default nickname is the prefix followed by the mobile from index 7 on, e.g.
        // 13812345678 gives the prefix plus 5678.
        await(() -> ("用户" + mobile.substring(7)).equals(tvNickname.getText().toString()));
        assertEquals("女", tvGender.getText().toString());

        info.findViewById(R.id.rlNickname).performClick();
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.etContent)).setText("小美");
        edit.findViewById(R.id.tvSure).performClick();
        await(() -> "小美".equals(tvNickname.getText().toString()));
        // user is the server's own record object, so it shows the change without being fetched
        // again.
        assertEquals("小美", user.nickname);
        TextView myTabName = myTab.findViewById(R.id.tvName);
        // The My tab behind this screen picks up the new name too.
        await(() -> "小美".equals(myTabName.getText().toString()));

        info.findViewById(R.id.rlGender).performClick();
        Dialog gender = latestDialog();
        gender.findViewById(R.id.tvMale).performClick();
        gender.findViewById(R.id.tvSure).performClick();
        await(() -> "男".equals(tvGender.getText().toString()));
        // Male is stored as gender 1.
        assertEquals(1, user.gender);

        // avatar: album -> crop -> upload -> saved (first the default 300 px one shows, sampled by 4)
        ImageView avatar = info.findViewById(R.id.ivAvatar);
        await(() -> decoded(avatar).endsWith("inSampleSize=4"));
        grantPicturePermissions();
        info.findViewById(R.id.rlAvatar).performClick();
        latestDialog().findViewById(R.id.tvAlbum).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // The album is opened with ACTION_PICK, and its answer carries the picked file's Uri as
        // data.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = png(new File(context().getCacheDir(), "gallery.png"), 200, 0x00AA00);
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The picked Uri goes unchanged into the crop intent as its input.
        assertEquals(picked, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // the crop screen writes its square result where it was told and answers
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The output Uri is used as a file path, and a 120 px picture is written there.
        png(new File(cropped.getPath()), 120, 0x0000CC);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The upload has ended once the server record holds an avatar path.
        await(() -> user.avatar != null);
        assertTrue(user.avatar, user.avatar.startsWith("/uploads/"));
        // and the screen shows it: the 120 px crop, sampled by 2
        await(() -> decoded(avatar).endsWith("inSampleSize=2"));
        // the server serves back exactly the cropped picture
        try (InputStream served = new URL(SERVER.my.avatarOf(user)).openStream()) {
            // The bytes are compared, so any change to the picture on upload would fail here.
            assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), served.readAllBytes());
        }
    }

    @Test
    public void refusedNicknameStaysAndCameraPhotoGoesToCrop() throws Exception {
        String mobile = loginNewUser();
        MyInformationActivity info = openFromMy(MyInformationActivity.class, R.id.ivAvatar);
        TextView tvNickname = info.findViewById(R.id.tvNickname);
        String name = "用户" + mobile.substring(7);
        await(() -> name.equals(tvNickname.getText().toString()));
        info.findViewById(R.id.rlNickname).performClick();
        Dialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.etContent)).setText("一二三四五六七八九十一二三四五六七八九十一");
        // The text is 21 characters, one more than the 20 allowed; it is refused with a toast, and
        // neither the screen nor the server record changes.
        edit.findViewById(R.id.tvSure).performClick();
        awaitToast("昵称不能超过20个字");
        assertEquals(name, tvNickname.getText().toString());
        assertEquals(name, SERVER.users.byMobile(mobile).nickname);

        // camera: the photo goes to a file the app's FileProvider shares, then to the crop screen
        grantPicturePermissions();
        info.findViewById(R.id.rlAvatar).performClick();
        latestDialog().findViewById(R.id.tvTakePhoto).performClick();
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        // The camera is told to write its photo to EXTRA_OUTPUT, a content Uri.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // CameraUtil keeps the same Uri, which is where the photo is read back from.
        assertEquals(photo, CameraUtil.getPictureUri());
        // The camera answers without a data intent, so the photo can only be found through the Uri
        // passed out to it.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // Runs 600 ms of main looper time so that any delayed step before the crop screen starts
        // can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen's input is that same content Uri.
        assertEquals(photo, crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }
}
