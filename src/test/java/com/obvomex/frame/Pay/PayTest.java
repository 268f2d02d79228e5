/*
 * Covers payment flows end to end: the VIP package from the more tab, a phone consultation, a
 * payment the balance cannot cover, the Alipay and WeChat channels coming back unpaid, a top-up,
 * and the report and lesson lists. Each test starts with moreTab, which registers a fresh phone
 * number, sets its balance through an admin call, logs in and waits for the more tab, so every
 * test uses its own account. Screens started for a result are built by hand from the intent
 * Robolectric recorded, and their results are passed back with receiveResult, because Robolectric
 * does not deliver them itself. Balances are read back from a newly built account screen.
 */
package com.obvomex.frame.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.manbu.patient.R;
import com.manbu.patient.wxapi.WXPayEntryActivity;
import com.obvomex.appointment.PatientCompletBasicInfoActivity;
import com.obvomex.appointment.PatientConsultationHistoryActivity;
import com.obvomex.education.ReportActivity;
import com.obvomex.education.educationActivity;
import com.obvomex.frame.UIFrame.main.MainActivity;
import com.obvomex.frame.UIFrame.main.PageMoreFragment;
import com.obvomex.frame.config.ApiUrls;
import com.obvomex.medicalhistory.SwipeBackMedicalHistoryActivity;
import com.obvomex.orderForm.VipPakageSelectActivity;
import com.obvomex.testsupport.Accounts;
import com.obvomex.testsupport.NoCrash;
import com.obvomex.testsupport.StubServerProcess;
import com.obvomex.testsupport.Wait;
import com.obvomex.userInfo.userAccount.InputBalanceActivity;
import com.obvomex.userInfo.userAccount.PatientUserAccount;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * VIP packages, top-ups and their payment, health reports and education, against the stand-in
 * server; Alipay and WeChat are billing stand-ins that answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public final NoCrash noCrash = new NoCrash();

    /**
     * Thin wrapper so every wait in this class goes through Wait.until.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        Wait.until(condition);
    }

    /**
     * Looks the view up on every poll, so it also waits for the view to exist. contains, not
     * equals, lets callers match part of the text, such as a label prefix or an amount with its
     * unit.
     */
    private static void waitForText(final Activity screen, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = screen.findViewById(id);
                return view != null && ((TextView) view).getText().toString().contains(text);
            }
        });
    }

    /**
     * String.valueOf turns a missing message into "null", so contains never runs on null while the
     * dialog is still empty.
     */
    private static void waitForDialog(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null
                        && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text);
            }
        });
    }

    /** A new user with the given balance, on the main screen's more tab. */
    private static MainActivity moreTab(String phone, String balance) throws Exception {
        StubServerProcess.ensureStarted();
        Accounts.register(phone, "pass123");
        // Sets the starting balance directly on the server so the payment checks know the amount.
        // For example, 100 before a 30 charge must show 70.00元 afterwards.
        StubServerProcess.admin("action=balance&phone=" + phone + "&value=" + balance);
        // Drops the more-tab fragment kept from an earlier test before this account logs in.
        PageMoreFragment.clearInstance();
        final MainActivity main = Accounts.mainScreen(Accounts.logIn(phone, "pass123"));
        main.findViewById(R.id.main_tab_more).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tab counts as loaded once the user info listener is set and the VIP upgrade
                // entry is visible. vipPage clicks that entry.
                return ApiUrls.userInfoListener != null && main.findViewById(R.id.more_update_to_vip).getVisibility() == View.VISIBLE;
            }
        });
        return main;
    }

    /** The monthly package's pay screen, opened from the VIP page as the more tab does. */
    private static VipPakageSelectActivity vipPage(MainActivity main) throws Exception {
        main.findViewById(R.id.more_update_to_vip).performClick();
        // Built from the intent the click recorded, so the VIP page receives exactly the extras
        // the more tab sent.
        VipPakageSelectActivity vip = Robolectric.buildActivity(VipPakageSelectActivity.class, Wait.started(VipPakageSelectActivity.class)).setup().get();
        final ListView packages = (ListView) vip.findViewById(R.id.vipPakageList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until both packages are listed. Item 0 is clicked, which starts the pay
                // screen for a result.
                return packages.getAdapter() != null && packages.getAdapter().getCount() == 2;
            }
        });
        shadowOf(packages).performItemClick(0);
        return vip;
    }

    private static PakageAlipayActivity payScreen(Activity from) throws Exception {
        // getNextStartedActivityForResult removes the recorded start, so a caller that still needs
        // the request intent must peek at it before calling this.
        PakageAlipayActivity pay = Robolectric.buildActivity(PakageAlipayActivity.class,
                shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
        // The order-number prefix is taken as the sign that the screen has its order. No pay
        // button is pressed before it shows.
        waitForText(pay, R.id.dynamicAmountOrderNumber, "订单号:");
        return pay;
    }

    /** Both channels answer unpaid and the pay screen stays open. */
    private static void bothChannelsComeBackUnpaid(PakageAlipayActivity pay) throws Exception {
        // Alipay goes first. Its failure dialog must appear before WeChat is tried, and the second
        // wait then matches on a different message.
        pay.findViewById(R.id.ziFuPayForAccount).performClick();
        waitForDialog("支付失败");
        pay.findViewById(R.id.weinxinPayForAccount).performClick();
        // The WeChat answer comes through WXPayEntryActivity, which is built from the intent the
        // pay screen started.
        Robolectric.buildActivity(WXPayEntryActivity.class, Wait.started(WXPayEntryActivity.class)).setup();
        waitForDialog("用户取消");
        // After both failures the pay screen must still be open, leaving the order unpaid rather
        // than closed.
        assertTrue(!pay.isFinishing());
    }

    private static void balanceIs(String shown) throws Exception {
        // A new account screen is built for each check, so the balance is shown by a screen
        // created after the payment.
        waitForText(Robolectric.buildActivity(PatientUserAccount.class).setup().get(), R.id.userBalance, shown);
    }

    @Test
    public void aVipPackagePaidByBalanceRaisesTheLevelInTheMoreTabAndLowersTheBalance() throws Exception {
        final MainActivity main = moreTab("13100000011", "100");
        VipPakageSelectActivity vip = vipPage(main);
        // peek leaves the recorded start in place for payScreen to take, and keeps the request
        // intent so the pay result can be matched to it.
        Intent payIntent = shadowOf(vip).peekNextStartedActivityForResult().intent;
        PakageAlipayActivity pay = payScreen(vip);
        // Pays from the account balance rather than through either outside channel.
        pay.findViewById(R.id.AccountForPay).performClick();
        waitFor(finished(pay));
        // Hands the pay screen's result back to the VIP page, which must then start
        // AlipayResultActivity.
        shadowOf(vip).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        Intent resultIntent = Wait.started(AlipayResultActivity.class);
        AlipayResultActivity result = Robolectric.buildActivity(AlipayResultActivity.class, resultIntent).setup().get();
        // The result screen's button closes it. Its result code goes back to the VIP page with no
        // data, after which the VIP page must finish.
        result.findViewById(R.id.reflectForAccount).performClick();
        shadowOf(vip).receiveResult(resultIntent, shadowOf(result).getResultCode(), null);
        assertTrue(vip.isFinishing());
        // The VIP page closing is reported to the main screen as canceled. The more tab must then
        // hide the upgrade entry.
        shadowOf(main).receiveResult(vip.getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.more_update_to_vip).getVisibility() == View.INVISIBLE;
            }
        });
        // Starting from 100, the purchase must raise the level to 1 and leave 70.00元, so the
        // package cost 30.
        assertEquals("1", ApiUrls.userInfoListener.getLevel());
        balanceIs("70.00元");
    }

    /**
     * Condition for waitFor that holds once the given screen has begun finishing.
     */
    private static Callable<Boolean> finished(final Activity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        };
    }

    @Test
    public void aConsultationPaidByBalanceFromItsPromptIsPaidWhenOpenedByItsId() throws Exception {
        // Only the logged-in account with 100 is needed, so the returned screen is not kept.
        moreTab("13100000016", "100");
        // The appointment is set seven days ahead, formatted yyyy-MM-dd, so it stays in the future
        // whenever the test runs.
        Calendar lastDay = Calendar.getInstance();
        lastDay.add(Calendar.DAY_OF_MONTH, 7);
        Bundle slot = new Bundle();
        // The slot is passed as a JSON string under "para" inside a Bundle, which is stored under
        // the "Result" extra.
        slot.putString("para", new JSONObject().put("appDate", new SimpleDateFormat("yyyy-MM-dd").format(lastDay.getTime()))
                .put("timeQ", "pm").put("doctorID", "901").put("illnessStateDesc", "").toString());
        slot.putString("appointmentDealType", "createPhoneConsultation");
        PatientCompletBasicInfoActivity describe = Robolectric.buildActivity(PatientCompletBasicInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientCompletBasicInfoActivity.class).putExtra("Result", slot)).setup().get();
        describe.findViewById(R.id.submmtConsultRequestHavePay).performClick();
        // The prompt must quote the 30.0 charge before its positive button is pressed.
        waitForDialog("30.0元");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the button click, so the pay screen's start
        // is recorded before payScreen reads it.
        shadowOf(Looper.getMainLooper()).idle();
        PakageAlipayActivity pay = payScreen(describe);
        // orderId is a private field read by reflection, so the same order can be opened again
        // below.
        String orderId = ReflectionHelpers.getField(pay, "orderId");
        pay.findViewById(R.id.AccountForPay).performClick();
        waitFor(finished(pay));
        // 100 minus the 30 consultation fee leaves 70.00元.
        balanceIs("70.00元");
        // Type 6 with the paid order's orderID opens that order by its id alone. The dialog below
        // must say it is already paid.
        Robolectric.buildActivity(PakageAlipayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PakageAlipayActivity.class)
                .putExtra("Type", 6).putExtra("orderID", orderId)).setup();
        waitForDialog("该订单已支付");
    }

    @Test
    public void tooLittleBalanceIsRefused() throws Exception {
        // A balance of 10 is below the package price of 30 seen above, so paying by balance must
        // be refused.
        PakageAlipayActivity pay = payScreen(vipPage(moreTab("13100000012", "10")));
        pay.findViewById(R.id.AccountForPay).performClick();
        waitForDialog("余额不足");
        // The refused payment must leave the balance at 10.00元.
        balanceIs("10.00元");
    }

    @Test
    public void aVipPackageThroughAlipayOrWeChatComesBackUnpaidAndChangesNothing() throws Exception {
        bothChannelsComeBackUnpaid(payScreen(vipPage(moreTab("13100000013", "100"))));
        // orderType "all" lists every order, including unpaid ones.
        Intent orders = new Intent(RuntimeEnvironment.getApplication(), PatientConsultationHistoryActivity.class).putExtra("orderType", "all");
        ListView rows = (ListView) Robolectric.buildActivity(PatientConsultationHistoryActivity.class, orders).setup().get()
                .findViewById(R.id.phoneConsultatin);
        waitFor(finishedLoading(rows));
        // The single order row must carry the unpaid label, and the balance must stay at 100.00元.
        assertEquals("未付款", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.isHavePay)).getText().toString());
        balanceIs("100.00元");
    }

    /**
     * Requires exactly one row. Each test's fresh account is expected to hold only the one order
     * or item it created.
     */
    private static Callable<Boolean> finishedLoading(final ListView rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
            }
        };
    }

    @Test
    public void aTopUpThroughEitherChannelComesBackUnpaid() throws Exception {
        // The account entry on the more tab opens the balance screen.
        moreTab("13100000014", "5").findViewById(R.id.manbu_more_zhifulayout).performClick();
        PatientUserAccount account = Robolectric.buildActivity(PatientUserAccount.class, Wait.started(PatientUserAccount.class)).setup().get();
        account.findViewById(R.id.chargeForAccount).performClick();
        // The top-up screen is started for a result, so its intent is taken from the account
        // screen's recorded starts.
        InputBalanceActivity topUp = Robolectric.buildActivity(InputBalanceActivity.class,
                shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) topUp.findViewById(R.id.InputcashContent)).setText("20");
        topUp.findViewById(R.id.summitCash).performClick();
        bothChannelsComeBackUnpaid(payScreen(topUp));
        // Neither failed channel may credit anything, so the balance stays at 5.00元.
        balanceIs("5.00元");
    }

    @Test
    public void reportsAndLessonsShowWhatTheServerHoldsAndOpenTheirPages() throws Exception {
        MainActivity main = moreTab("13100000015", "0");
        // Seeds one report and one lesson for this account, matching the single row each list must
        // show.
        StubServerProcess.admin("action=report&phone=13100000015&title=week1&type=0");
        StubServerProcess.admin("action=lesson&phone=13100000015&title=diet");
        main.findViewById(R.id.main_tab_service).performClick();
        // Runs the same open, load and tap checks for the report list and the lesson list.
        for (int id : new int[]{R.id.service_healthy_report, R.id.service_healthy_background}) {
            main.findViewById(id).performClick();
            // The report entry must open ReportActivity, and the other entry must open
            // educationActivity.
            Class<? extends Activity> screen = id == R.id.service_healthy_report ? ReportActivity.class : educationActivity.class;
            Activity list = Robolectric.buildActivity(screen, Wait.started(screen)).setup().get();
            ListView rows = (ListView) list.findViewById(R.id.patient_EducationlistView);
            waitFor(finishedLoading(rows));
            shadowOf(rows).performItemClick(0);
            // Tapping a row must open the page screen with a netUrlApi that contains /page/.
            assertTrue(Wait.started(SwipeBackMedicalHistoryActivity.class).getStringExtra("netUrlApi").contains("/page/"));
        }
    }
}
