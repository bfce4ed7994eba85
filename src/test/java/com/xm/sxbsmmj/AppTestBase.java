package com.xm.sxbsmmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.xm.sxbsmmj.util.AppUtil;

import org.hy.android.http.ApiService;
import org.hy.android.http.LoginNetHelper;
import org.hy.android.http.RxBus;
import org.hy.android.http.UserDb;
import org.hy.android.http.model.Result;
import org.hy.android.http.request.SmsLoginReq;
import org.hy.android.http.request.SmsSendReq;
import org.hy.android.http.response.LoginRsp;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: one stand-in server (stubs/server) for the whole run, the app pointed at it
 * through the sxbsmmj.api.url setting, and helpers to wait for the server's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer SERVER;
    private static final AtomicInteger MOBILES = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    static {
        // One server per Robolectric sandbox (each has its own class loader); this sandbox's BuildConfig
        // reads the address at once, before another sandbox sets its own.
        SERVER = StubServer.start(0);
        System.setProperty("sxbsmmj.api.url", SERVER.baseUrl());
        try {
            Class.forName(org.hy.android.http.BuildConfig.class.getName(), true, AppTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Retrofit hands replies to the main thread, as on a device, only where java.vm.name is "Dalvik"
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** RxBus is a process-wide singleton: drop the subscriptions of the previous test's screens. */
    @After
    public void resetRxBus() throws Exception {
        Field instance = RxBus.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Like await, but lets the main looper's clock run on (layout passes, animations). */
    protected static void awaitFrames(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** Pulls up for the next page, once the last pull has ended, until the list holds n rows. */
    protected static void loadMore(SmartRefreshLayout refresher, RecyclerView rv, int n) {
        awaitFrames(() -> refresher.getState() == RefreshState.None);
        refresher.autoLoadMore();
        awaitFrames(() -> count(rv) == n);
    }

    /** Waits until a pull made offline has shown the error view and put its indicator away. */
    protected static void awaitPullEnded(SmartRefreshLayout refresher, View error) {
        awaitFrames(() -> error.getVisibility() == View.VISIBLE && refresher.getState() == RefreshState.None);
    }

    /** Waits until the activity starts an activity of the given class, and returns that intent. */
    protected static Intent awaitStarted(Activity from, Class<?> target) {
        await(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(target.getName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** The next started intent of that class, passing over others (e.g. the login screen a logged-out start opens). */
    protected static Intent awaitStartedAmong(Activity from, Class<?> target) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The screen the activity started next of that class (others passed over), built and shown. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, awaitStartedAmong(from, screen)).setup().get();
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Items as the server's JSON gives them. */
    protected static <T> List<T> items(Class<T> type, String... json) {
        List<T> list = new ArrayList<>();
        for (String item : json) {
            list.add(new Gson().fromJson(item, type));
        }
        return list;
    }

    /** A row of the adapter bound to one item and then, recycled as a scrolled list does, to another. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static View rebound(RecyclerView.Adapter adapter, int first, int then) {
        RecyclerView list = new RecyclerView(context());
        list.setLayoutManager(new LinearLayoutManager(context()));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(first));
        adapter.onBindViewHolder(holder, first);
        adapter.onBindViewHolder(holder, then);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with exactly this text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A mobile number no other test has used in this run. */
    protected static String newMobile() {
        return "139" + String.format("%08d", MOBILES.incrementAndGet());
    }

    /**
     * Logs a new user in through the app's own API client and stores the login as LoginActivity
     * does; returns the mobile.
     */
    protected static String loginNewUser() throws Exception {
        String mobile = newMobile();
        ApiService api = new LoginNetHelper().getService(ApiService.class);
        int sec = (int) (System.currentTimeMillis() / 1000);
        SmsSendReq send = new SmsSendReq();
        send.setTimestamp(sec);
        send.setSign(AppUtil.getSign(sec));
        send.setPlatform("android");
        send.setMobile(mobile);
        assertEquals(0, api.smsSend(send).execute().body().getCode());
        SmsLoginReq login = new SmsLoginReq();
        login.setTimestamp(sec);
        login.setSign(AppUtil.getSign(sec));
        login.setPlatform("android");
        login.setMobile(mobile);
        login.setSmscode(SERVER.lastSmsCode(mobile));
        Result<LoginRsp> rsp = api.smsLogin(login).execute().body();
        assertEquals(rsp.getMessage(), 0, rsp.getCode());
        assertTrue(rsp.getData().getUserToken().length() > 0);
        UserDb.setUserLogin(context(), mobile);
        UserDb.setUserToken(context(), rsp.getData().getUserToken());
        return mobile;
    }
}
