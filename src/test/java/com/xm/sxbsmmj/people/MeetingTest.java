/*
 * Covers signing up for a meeting or a re-training session from the My tab, the record that lists
 * these registrations, and how rows and screens behave when they are rebound or closed early. A
 * registration goes from a list through MeetingInfoActivity or RetrainingEntryActivity to a
 * fill-in dialog and then to PaymentActivity, and the test then reopens the record to see what was
 * saved. The form checks are walked one field at a time, and network loss is made by clearing the
 * ConnectivityManager shadow's active network and putting the saved one back.
 */
package com.xm.sxbsmmj.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.AppointmentRecordAdapter;
import com.xm.sxbsmmj.adapter.MeetingRegistrationAdapter;
import com.xm.sxbsmmj.ui.PaymentActivity;
import com.xm.sxbsmmj.ui.my.MyFragment;
import com.xm.sxbsmmj.ui.my.meeting.AppointmentRecordActivity;
import com.xm.sxbsmmj.ui.my.meeting.MeetingInfoActivity;
import com.xm.sxbsmmj.ui.my.meeting.MeetingRegistrationActivity;
import com.xm.sxbsmmj.ui.my.meeting.RetrainingEntryActivity;
import com.xm.sxbsmmj.util.AppUtil;
import com.xm.sxbsmmj.view.FillInfoDialog;
import com.xm.sxbsmmj.view.RetrainingFillInfoDialog;

import org.hy.android.http.ApiService;
import org.hy.android.http.NetHelper;
import org.hy.android.http.UserDb;
import org.hy.android.http.request.BmOkkReq;
import org.hy.android.http.response.BmIndexRsp;
import org.hy.android.http.response.BmLogRsp;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Meeting registration, re-training registration, and the record of registrations. */
public class MeetingTest extends PeopleAreaTest {

    /**
     * Reaches the registration screen the way a user does: the My tab, then its meeting
     * registration entry.
     */
    private static MeetingRegistrationActivity open() {
        return openFrom(R.id.tvTabMy, MyFragment.class, R.id.tvMeetingRegistration, MeetingRegistrationActivity.class);
    }

    /**
     * Dialog fields are not in the activity's view tree, so the dialog tests pass the dialog
     * window's decor view as parent.
     */
    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    /** The registrations listed in the record, newest first, once n are there. */
    private static RecyclerView record(MeetingRegistrationActivity meetings, int n) {
        // Each call taps through to a new record screen, so the list it returns is loaded fresh
        // from its first page.
        meetings.findViewById(R.id.tvAppointmentRecord).performClick();
        AppointmentRecordActivity record = follow(meetings, AppointmentRecordActivity.class);
        RecyclerView rv = record.findViewById(R.id.rvLog);
        // Only an exact count ends the wait; with more than a page of registrations, n has to be
        // the first page's size.
        await(() -> count(rv) == n);
        return rv;
    }

    @Test
    public void registerForMeetingThenPayAndSeeTheRecord() throws Exception {
        loginNewUser();
        MeetingRegistrationActivity meetings = open();
        RecyclerView rv = meetings.findViewById(R.id.rvMeeting);
        // Three meetings are expected; the first one's title, lecturer and price are checked
        // before registering for it.
        await(() -> count(rv) == 3);
        View first = row(rv, 0);
        assertEquals("皮肤管理技术峰会", text(first, R.id.tvTitle));
        assertEquals("讲师：林老师", text(first, R.id.tvLecturer));
        assertEquals("¥1980.00", text(first, R.id.tvPrice));
        first.findViewById(R.id.tvRegisterNow).performClick();

        MeetingInfoActivity info = follow(meetings, MeetingInfoActivity.class);
        await(() -> "皮肤管理技术峰会".equals(text(info, R.id.tvTitle)));
        assertEquals("¥1980.00", text(info, R.id.tvPrice));
        assertTrue(text(info, R.id.tvDes).startsWith("时间：2027-01-15 09:00\n地点：上海国际会议中心"));
        RecyclerView pics = info.findViewById(R.id.rvDetails);
        // The detail screen is expected to list two pictures in rvDetails.
        await(() -> count(pics) == 2);

        info.findViewById(R.id.tvFillInfo).performClick();
        FillInfoDialog fill = awaitDialog(FillInfoDialog.class);
        // Name, gender, phone and inviter are all set before tvRegisterNow is tapped, since the
        // form checks each one in turn.
        type(fill.getWindow().getDecorView(), R.id.etName, "王小美");
        fill.findViewById(R.id.tvFemale).performClick();
        type(fill.getWindow().getDecorView(), R.id.etPhone, "13812345678");
        type(fill.getWindow().getDecorView(), R.id.etInviterName, "林老师");
        fill.findViewById(R.id.tvRegisterNow).performClick();

        Intent pay = awaitStarted(info, PaymentActivity.class);
        assertEquals("1980.00", pay.getStringExtra("order_amount"));
        // The default of -1 makes a missing nohk extra fail the check instead of passing as 0.
        assertEquals(0, pay.getIntExtra("nohk", -1));
        String oid = pay.getStringExtra("oid");
        // The order id arrives as a string extra and is parsed to an int to look the order up in
        // the stub server.
        assertTrue(SERVER.orders.order(Integer.parseInt(oid)) != null);
        // After a successful registration the detail screen finishes and the dialog is closed.
        assertTrue(info.isFinishing());
        assertTrue(!fill.isShowing());

        // the new registration heads the record, unpaid; the seeded one below it
        RecyclerView log = record(meetings, 2);
        // The record lists the new registration first.
        View reg = row(log, 0);
        // The row's header holds the label with its colon in tvName and the meeting title in
        // tvValue; the other fields come from its nested name/value list.
        assertEquals("会议名称：", text(reg, R.id.tvName));
        assertEquals("皮肤管理技术峰会", text(reg, R.id.tvValue));
        assertEquals("王小美", des(reg, "姓名"));
        assertEquals("女", des(reg, "性别"));
        assertEquals("13812345678", des(reg, "手机号"));
        assertEquals("林老师", des(reg, "邀请人"));
        assertEquals("待付款", des(reg, "状态"));
        assertEquals("已报名", des(row(log, 1), "状态"));
    }

    @Test
    public void registerForRetraining() throws Exception {
        loginNewUser();
        MeetingRegistrationActivity meetings = open();
        meetings.findViewById(R.id.tvRetrainingEntry).performClick();
        RetrainingEntryActivity entry = follow(meetings, RetrainingEntryActivity.class);
        RecyclerView rv = entry.findViewById(R.id.rvMeeting);
        // The re-training list is expected to hold 2 sessions; here the whole row is tapped, not a
        // register button.
        await(() -> count(rv) == 2);
        assertEquals("门店经营复训", text(row(rv, 1), R.id.tvTitle));
        row(rv, 1).performClick();

        RetrainingFillInfoDialog fill = awaitDialog(RetrainingFillInfoDialog.class);
        // The dialog names the chosen session together with its date and time on one line.
        assertEquals("门店经营复训 2027-02-21 全天", text(fill.getWindow().getDecorView(), R.id.tvMeeting));
        fill.findViewById(R.id.tvRegisterNow).performClick();
        // An empty name is refused with a toast and the dialog stays open.
        awaitToast("请输入姓名");
        assertTrue(fill.isShowing());
        // The name is typed with spaces around it; the record is later expected to show it without
        // them.
        type(fill.getWindow().getDecorView(), R.id.etName, " 赵丽 ");
        fill.findViewById(R.id.tvRegisterNow).performClick();

        Intent pay = awaitStarted(entry, PaymentActivity.class);
        // The session's price is passed on to payment as a two-decimal string.
        assertEquals("300.00", pay.getStringExtra("order_amount"));
        assertTrue(entry.isFinishing());

        // Row 0 of the reopened record is the new re-training registration.
        View reg = row(record(meetings, 2), 0);
        assertEquals("复训会议：", text(reg, R.id.tvName));
        assertEquals("门店经营复训", text(reg, R.id.tvValue));
        assertEquals("赵丽", des(reg, "姓名"));
        assertEquals("待付款", des(reg, "状态"));
    }

    @Test
    public void fillInfoChecksEachFieldInTurn() throws Exception {
        loginNewUser();
        MeetingRegistrationActivity meetings = open();
        RecyclerView rv = meetings.findViewById(R.id.rvMeeting);
        await(() -> count(rv) == 3);
        row(rv, 2).findViewById(R.id.tvRegisterNow).performClick();
        MeetingInfoActivity info = follow(meetings, MeetingInfoActivity.class);
        await(() -> "新品发布与培训会".equals(text(info, R.id.tvTitle)));
        info.findViewById(R.id.tvFillInfo).performClick();
        FillInfoDialog fill = awaitDialog(FillInfoDialog.class);
        View form = fill.getWindow().getDecorView();
        View register = fill.findViewById(R.id.tvRegisterNow);

        // Spaces alone count as no name, just like an empty field.
        type(form, R.id.etName, "   ");
        register.performClick();
        awaitToast("请输入姓名");
        type(form, R.id.etName, "孙悦");
        register.performClick();
        awaitToast("请选择性别");
        // Tapping female and then male leaves only male selected, so the two act as a single
        // choice.
        form.findViewById(R.id.tvFemale).performClick();
        form.findViewById(R.id.tvMale).performClick();
        assertTrue(form.findViewById(R.id.tvMale).isSelected());
        assertTrue(!form.findViewById(R.id.tvFemale).isSelected());
        register.performClick();
        awaitToast("请输入手机号");
        // A 7-digit phone gets past the dialog, which goes on to ask for the inviter's name; its
        // form is judged only later, by the server.
        type(form, R.id.etPhone, "1381234");
        register.performClick();
        awaitToast("请输入邀请人姓名");
        // No payment screen has been started while the form is still incomplete.
        assertNull(shadowOf(info).peekNextStartedActivity());

        // the server checks the phone's form: the refusal closes the form and payment does not open
        type(form, R.id.etInviterName, "周老师");
        register.performClick();
        awaitToast("手机号格式不正确");
        await(() -> !fill.isShowing());
        assertNull(shadowOf(info).peekNextStartedActivity());
        // Unlike after a successful registration, the detail screen stays open.
        assertTrue(!info.isFinishing());
    }

    @Test
    public void recordPullsEndOfflineAndTheNextPageStillComes() throws Exception {
        loginNewUser();
        ApiService api = new NetHelper().getService(ApiService.class);
        // Ten more registrations for item 212 are made straight through the API; each loop reads
        // the clock again for its own timestamp and sign, and a code of 0 is taken as success.
        for (int i = 0; i < 10; i++) {
            int sec = (int) (System.currentTimeMillis() / 1000);
            BmOkkReq req = new BmOkkReq();
            req.setTimestamp(sec);
            req.setSign(AppUtil.getSign(sec));
            req.setPlatform("android");
            req.setUserToken(UserDb.getUserToken(context()));
            req.setItem_id("212");
            req.setName("学员" + i);
            assertEquals(0, api.fxOkk(req).execute().body().getCode());
        }
        // eleven with the seeded one: ten on page 1; a pull for page 2 made offline ends at once
        RecyclerView rv = record(open(), 10);
        // The list's parent is the refresh layout that drives paging.
        SmartRefreshLayout refresher = (SmartRefreshLayout) rv.getParent();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Load more is started while offline.
        refresher.autoLoadMore();
        // The list's context is the record activity, so its error view is found through it.
        awaitPullEnded(refresher, ((Activity) rv.getContext()).findViewById(R.id.rlLoadError));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, the next load more is expected to bring page 2 and a total of 11 rows.
        loadMore(refresher, rv, 11);
    }

    @Test
    public void aMeetingDetailClosedBeforeItsReplyDropsIt() throws Exception {
        loginNewUser();
        // create() runs only onCreate before destroy(); item 201's detail is never shown.
        ActivityController<MeetingInfoActivity> info = Robolectric.buildActivity(MeetingInfoActivity.class,
                new Intent(context(), MeetingInfoActivity.class).putExtra("item_id", 201)).create();
        info.destroy();
        // The sleep gives a reply up to a second to come back, and idling the main looper runs
        // whatever it posted; the test expects that late work on a destroyed screen to throw
        // nothing.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.get().isDestroyed());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnDetails() {
        // A record row rebound to an item without deslist must leave its nested rvDes with no
        // adapter at all.
        View record = rebound(new AppointmentRecordAdapter(context(), items(BmLogRsp.Log.class,
                "{n:'会议名称',v:'峰会',deslist:[{n:'姓名',v:'王小美'}]}", "{n:'会议名称',v:'复训'}")), 0, 1);
        assertNull(((RecyclerView) record.findViewById(R.id.rvDes)).getAdapter());
        // The meeting list adapter has to clear tvDes the same way when it rebinds to an item
        // without deslist.
        View meeting = rebound(new MeetingRegistrationAdapter(context(), items(BmIndexRsp.Spu.class,
                "{title:'峰会',deslist:['时间：1月']}", "{title:'复训'}")), 0, 1);
        assertEquals("", text(meeting, R.id.tvDes));
    }
}
