/*
 * Drives the user's own screens under Robolectric, end to end, against the local server that
 * StubServerProcess runs. Each test registers and logs in its own phone number, opens the more tab
 * through moreTab, and then clicks through to the profile, photo, QR card, family or balance
 * screens. A click does not build the screen it starts. The helper open, or an explicit
 * Robolectric.buildActivity call, builds it from the intent that the click fired, and answers are
 * fed back with receiveResult. Server data is seeded through StubServerProcess.admin queries, and
 * Wait.until polls the UI until the asynchronous server replies have been applied.
 */
package com.obvomex.userInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.manbu.patient.R;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.PageMoreFragment;
import com.obvomex.frame.Pay.PakageAlipayActivity;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.testsupport.Wait;
import com.obvomex.userInfo.UserFamily.AddNewRelationClass;
import com.obvomex.userInfo.UserFamily.FamilyMember;
import com.obvomex.userInfo.UserFamily.FamilyMemberClass;
import com.obvomex.userInfo.UserFamily.SelectFamilyMemberClass;
import com.obvomex.userInfo.userAccount.InputBalanceActivity;
import com.obvomex.userInfo.userAccount.PatientUserAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The user's own pages against the stand-in server: profile and photo, QR card, family, balance.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final NoCrash noCrash = new NoCrash();

    @Before
    public void freshMoreTab() {
        // Clears the more fragment's shared instance, which is reached by a static call, so that
        // no test starts with a more tab left from an earlier one.
        PageMoreFragment.clearInstance();
        // Makes Environment.getExternalStorageState report MEDIA_MOUNTED in every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Logs in and opens the more tab, which caches the user's profile as the app does. */
    private static MainActivity moreTab(String phone) throws Exception {
        // Registers the phone with password pass123, then sets the server-side profile name to Li,
        // which is the value the wait below looks for.
        StubServerProcess.ensureStarted();
        Accounts.register(phone, "pass123");
        StubServerProcess.admin("action=profile&phone=" + phone + "&key=name&value=Li");
        // Cleared again just before logging in, so the more tab of this new MainActivity loads the
        // profile that was just seeded.
        PageMoreFragment.clearInstance();
        final MainActivity main = Accounts.mainScreen(Accounts.logIn(phone, "pass123"));
        main.findViewById(R.id.main_tab_more).performClick();
        // The name view shows Li only after the profile reply has been applied, so the callers can
        // rely on the cached profile.
        waitForText(main, R.id.more_user_name, "Li");
        return main;
    }

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        // Builds the screen from the intent that Wait.started returns for that class, that is, the
        // launch the previous click requested; setup runs create, start and resume.
        return Robolectric.buildActivity(screen, Wait.started(screen)).setup().get();
    }

    private static void waitForText(Activity screen, int id, final String text) throws Exception {
        // The view is looked up once, before polling, so the id must already exist in the screen's
        // layout. The check uses contains, not equals.
        final TextView view = (TextView) screen.findViewById(id);
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        });
    }

    /** The more tab's photo is the red picture the test uploads, not the placeholder. */
    private static boolean showsUploadedPhoto(MainActivity main) {
        // The test uploads a 40x40 bitmap filled with Color.RED (255, 0, 0). A centre pixel with
        // red above 200 and green and blue below 50 sets it apart from a placeholder, and the
        // thresholds leave room for scaling or recompression. A drawable that is not a bitmap
        // counts as no photo.
        Drawable photo = ((ImageView) main.findViewById(R.id.more_user_photo)).getDrawable();
        if (!(photo instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) photo).getBitmap();
        int centre = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.red(centre) > 200 && Color.green(centre) < 50 && Color.blue(centre) < 50;
    }

    private static void waitForFinish(final Activity screen) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Becomes true once finish() has been called, which lets the test wait for a
                // screen that closes only after its own work is done.
                return screen.isFinishing();
            }
        });
    }

    private static ListView members(final Activity family, final int count) throws Exception {
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) family.findViewById(R.id.familyMemberView);
                // Succeeds only when the list exists, has an adapter and shows exactly count rows.
                // With count 0 this still needs a loaded adapter, so an empty list means the data
                // arrived, not that nothing has loaded yet.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        return (ListView) family.findViewById(R.id.familyMemberView);
    }

    @Test
    public void aChangedNameAndSexShowAgainAfterReopening() throws Exception {
        MainActivity main = moreTab("13300000001");
        main.findViewById(R.id.manbu_moreUserInfolayout).performClick();
        // The info screen is built from the intent that the click on the more tab's user row
        // started.
        SwipeBackUserBasicInfoActivity info = open(SwipeBackUserBasicInfoActivity.class);
        waitForText(info, R.id.More_BasicUserNameLayout_value, "Li");
        info.findViewById(R.id.More_BasicUserNameLayout).performClick();
        CompleteUserBasicInfoActivity editor = open(CompleteUserBasicInfoActivity.class);
        ((EditText) editor.findViewById(R.id.useBasicInfoCompatEditText)).setText("Wang");
        // Leaving the editor is expected to carry the typed name Wang back, as the more tab is
        // later checked for it.
        editor.findViewById(R.id.manbu_Back).performClick();
        info.findViewById(R.id.More_BasicUserSexLayout).performClick();
        // The sex chooser is the most recent dialog, and tapping its female row selects female.
        ShadowDialog.getLatestDialog().findViewById(R.id.basicInfo_genderFemaleLayout).performClick();
        info.findViewById(R.id.More_BasicUserBirthdayLayout).performClick();
        // Confirms the birthday picker with its positive button without changing the date.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks queued on the main looper, so that work posted by the dialogs is done
        // before the screen is left.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.manbu_Back).performClick();
        waitForFinish(info);
        // Waiting for Wang on the original more tab shows that the change reached the main screen
        // and not only the info screen.
        waitForText(main, R.id.more_user_name, "Wang");

        // A fresh info screen, built with no intent, has to show Wang and female, so both changes
        // must have been stored and not just held in the old screen.
        SwipeBackUserBasicInfoActivity again = Robolectric.buildActivity(SwipeBackUserBasicInfoActivity.class).setup().get();
        waitForText(again, R.id.More_BasicUserNameLayout_value, "Wang");
        assertEquals(again.getString(R.string.basicinfo_female), ((TextView) again.findViewById(R.id.basicinfo_sexValue)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUploadedPhotoComesBackInTheMoreTab() throws Exception {
        MainActivity main = moreTab("13300000002");
        StubServerProcess.admin("action=profile&phone=13300000002&key=birthday&value=1960-01-01");
        // Registers StatFs figures for external storage (100000 blocks in total, 50000 free, 50000
        // available), so a free-space query on that path gives nonzero values under Robolectric.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Before the upload, the more tab must not already show a red photo.
        assertFalse(showsUploadedPhoto(main));
        main.findViewById(R.id.manbu_moreUserInfolayout).performClick();
        SwipeBackUserBasicInfoActivity info = open(SwipeBackUserBasicInfoActivity.class);
        waitForText(info, R.id.More_BasicUserNameLayout_value, "Li");
        info.findViewById(R.id.More_BasicUserPhotoLayout).performClick();
        // Picks the camera_phone row of the photo dialog, which starts an activity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_phone).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // The picked image is a 40x40 solid red PNG written to the app's cache directory.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Answers the screen's pending launch with RESULT_OK and the PNG's file URI, as an image
        // picker would.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        info.findViewById(R.id.manbu_Back).performClick();
        waitForFinish(info);

        PageMoreFragment.clearInstance();
        // With the fragment instance cleared, a new MainActivity built from a copy of the old
        // intent has to load the photo again, so a red centre cannot come from the old screen's
        // state.
        final MainActivity reopened = Accounts.mainScreen(new Intent(main.getIntent()));
        reopened.findViewById(R.id.main_tab_more).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return showsUploadedPhoto(reopened);
            }
        });
    }

    @Test
    public void theQrCardDecodesToTheUsersData() throws Exception {
        MainActivity main = moreTab("13300000003");
        main.findViewById(R.id.manbu_moreUserInfolayout).performClick();
        SwipeBackUserBasicInfoActivity info = open(SwipeBackUserBasicInfoActivity.class);
        info.findViewById(R.id.More_BasicUserQRLayout).performClick();
        final CreateUserQRActivity card = open(CreateUserQRActivity.class);
        // The QR image is set asynchronously, so the test waits until it is a BitmapDrawable
        // before reading it.
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) card.findViewById(R.id.iv_qr_image)).getDrawable() instanceof BitmapDrawable;
            }
        });
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // Copies every ARGB pixel row by row (stride equal to the width), which is the layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // PURE_BARCODE tells the ZXing reader that the image holds only an unrotated code, so it
        // reads the modules directly instead of searching for the code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                java.util.Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The decoded text has 10 characters on each side of a Base64 payload. For a 40-character
        // text, substring(10, 30) keeps the middle 20, and these decode to a JSON object holding
        // role and id.
        JSONObject data = new JSONObject(new String(Base64.decode(text.substring(10, text.length() - 10), Base64.DEFAULT)));
        assertEquals("illness", data.getString("role"));
        // The id must match the logged-in user's id, held in ApiUrls.illnessId.
        assertEquals(ApiUrls.illnessId, data.getString("id"));
    }

    @Test
    public void aFamilyMemberIsInvitedWithTheServersCodeLosesARightAndIsDeleted() throws Exception {
        // The invited number is registered first, so the invitee already has an account when
        // invited.
        Accounts.register("13300000005", "pass123");
        MainActivity main = moreTab("13300000004");
        main.findViewById(R.id.manbu_more_familylayout).performClick();
        // familyIntent is kept so that the family screen can be rebuilt with the same intent later
        // on.
        Intent familyIntent = Wait.started(FamilyMemberClass.class);
        FamilyMemberClass family = Robolectric.buildActivity(FamilyMemberClass.class, familyIntent).setup().get();
        members(family, 0);
        family.findViewById(R.id.inviteMemberButton).performClick();
        // The invite button starts AddNewRelationClass for a result, and its intent is built into
        // that screen here.
        Intent addIntent = shadowOf(family).getNextStartedActivityForResult().intent;
        final AddNewRelationClass add = Robolectric.buildActivity(AddNewRelationClass.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.userNameView)).setText("Son");
        ((EditText) add.findViewById(R.id.userPhoneNumberView)).setText("13300000005");
        add.findViewById(R.id.relationSelectView).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectFamilyMemberClass relation = Robolectric.buildActivity(SelectFamilyMemberClass.class, chooser).setup().get();
        relation.findViewById(R.id.familyMemberSon).performClick();
        // The chooser's result is delivered with the code the chooser set, and then once more as
        // RESULT_CANCELED with no data. The check below expects role 2 to survive that cancel.
        shadowOf(add).receiveResult(chooser, shadowOf(relation).getResultCode(), null);
        shadowOf(add).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        add.findViewById(R.id.userGetVerifyCodeView).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The code returned by the server lands in the private field randomCode, read here
                // by reflection. An empty string still counts as not yet arrived.
                String code = ReflectionHelpers.getField(add, "randomCode");
                return code != null && code.length() > 0;
            }
        });
        ((EditText) add.findViewById(R.id.userVerifyCodeNumberView)).setText(ReflectionHelpers.<String>getField(add, "randomCode"));
        add.findViewById(R.id.summitInviteButton).performClick();
        waitForFinish(add);
        // The add screen's result is passed back to the family screen, which then reloads its
        // members.
        shadowOf(family).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        ListView list = members(family, 1);
        // The single row's relationship text must be the name that FamilyMember gives role 2.
        assertEquals(FamilyMember.getRoleName(family, 2), ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.familyMemberRelationShipView)).getText().toString());

        // The operate button is clicked once to start editing and again, after the row's limit
        // view is toggled, to submit. Success is shown by the permission-change toast.
        family.findViewById(R.id.manbu_operateBtn).performClick();
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.familyMemberLimitView).performClick();
        family.findViewById(R.id.manbu_operateBtn).performClick();
        Wait.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "权限修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // A rebuilt family screen reloads from the server, and × in the limit column shows that
        // the right was removed and stored.
        FamilyMemberClass reopened = Robolectric.buildActivity(FamilyMemberClass.class, familyIntent).setup().get();
        list = members(reopened, 1);
        row = list.getAdapter().getView(0, null, list);
        assertEquals("×", ((TextView) row.findViewById(R.id.familyMemberLimitView)).getText().toString());

        reopened.findViewById(R.id.manbu_operateBtn).performClick();
        // Deletes the row in edit mode and confirms with the alert's positive button.
        row.findViewById(R.id.familyMemberDelView).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        members(reopened, 0);
        // Both the current screen and a freshly built one must show no rows, which shows that the
        // delete reached the server.
        members(Robolectric.buildActivity(FamilyMemberClass.class, familyIntent).setup().get(), 0);
    }

    @Test
    public void theBalanceShowsWhatTheServerHoldsAndATopUpGoesToThePayScreen() throws Exception {
        MainActivity main = moreTab("13300000006");
        // The balance is seeded after login. The screen fetches it when opened and shows it with
        // two decimals, so 12.5 appears as 12.50元.
        StubServerProcess.admin("action=balance&phone=13300000006&value=12.5");
        main.findViewById(R.id.manbu_more_zhifulayout).performClick();
        PatientUserAccount account = open(PatientUserAccount.class);
        waitForText(account, R.id.userBalance, "12.50元");
        account.findViewById(R.id.chargeForAccount).performClick();
        // The top-up screen is built from the intent that the charge button started for a result.
        InputBalanceActivity topUp = Robolectric.buildActivity(InputBalanceActivity.class,
                shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) topUp.findViewById(R.id.InputcashContent)).setText("20.5");
        topUp.findViewById(R.id.summitCash).performClick();
        Intent pay = shadowOf(topUp).getNextStartedActivityForResult().intent;
        assertEquals(PakageAlipayActivity.class.getName(), pay.getComponent().getClassName());
        // The amount is passed on as the typed string "20.5", together with Type 1.
        assertEquals("20.5", pay.getStringExtra("account"));
        assertTrue(pay.getIntExtra("Type", 0) == 1);
    }
}
