/*
 * Checks the contract list reached from the My tab and the path from a row's sign button to the
 * contract viewer. The intent that the button starts is caught from the activity shadow, checked,
 * and then used to build ServiceAgreementActivity directly. That screen's WebView is expected to
 * load a packaged HTML page with the contract's address as its query string, and the packaged
 * assets are read to confirm that the page and its scripts ship with the app.
 */
package com.xm.sxbsmmj.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.ElectronicContractAdapter;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.ui.my.contract.ElectronicContractActivity;

import org.hy.android.http.response.HtListRsp;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The contract list; a row's button opens its contract in the PDF viewer page. */
public class ContractTest extends ProfileAreaTest {

    /**
     * Reads a packaged asset as UTF-8 text; try-with-resources closes the stream even when the
     * read fails.
     */
    private static String asset(Activity screen, String name) throws IOException {
        try (InputStream in = screen.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void signButtonOpensTheContract() throws Exception {
        String mobile = loginNewUser();
        // The contract address holds the user's server id, so the id is looked up in the stub
        // server's user record.
        int id = SERVER.users.byMobile(mobile).id;
        ElectronicContractActivity contracts = openFromMy(ElectronicContractActivity.class, R.id.tvElectronicContract);
        RecyclerView rv = contracts.findViewById(R.id.rvContract);
        await(() -> count(rv) == 3);
        // Row 1, the second contract, is expected to be one that can still be signed.
        View store = row(rv, 1);
        assertEquals("门店合作协议", ((TextView) store.findViewById(R.id.tvTitle)).getText().toString());
        TextView sign = store.findViewById(R.id.tvSign);
        assertEquals("去签署", sign.getText().toString());
        sign.performClick();
        // The shadow only records the started intent; the screen is built from it below.
        Intent open = shadowOf(contracts).getNextStartedActivity();
        assertEquals(ServiceAgreementActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("门店合作协议", open.getStringExtra("title"));
        assertEquals(SERVER.url("pages/contract-store-" + id + ".pdf"), open.getStringExtra("url"));

        // the contract screen shows the PDF through the packaged viewer page, which draws it with PDF.js
        ServiceAgreementActivity page = Robolectric.buildActivity(ServiceAgreementActivity.class, open).setup().get();
        // The WebView is the first child of frameLayout.
        WebView web = (WebView) ((FrameLayout) page.findViewById(R.id.frameLayout)).getChildAt(0);
        assertEquals("file:///android_asset/index.html?" + SERVER.url("pages/contract-store-" + id + ".pdf"),
                shadowOf(web).getLastLoadedUrl());
        String viewer = asset(page, "index.html");
        assertTrue(viewer.contains("<script src=\"pdf.min.js\"></script>"));
        assertTrue(viewer.contains("workerSrc = 'pdf.worker.min.js'"));
        assertTrue(asset(page, "pdf.min.js").contains("pdfjsLib"));
        assertTrue(asset(page, "pdf.worker.min.js").contains("WorkerMessageHandler"));
        // a row without a button can't be opened
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.tvSign).getVisibility());
    }

    @Test
    public void aContractWithoutAColourShowsItsStateInGrey() {
        // Item 0 gives its colour as six hex digits with no '#', and item 1 gives none; after the
        // row is rebound to item 1, its state text must be grey and not keep item 0's colour.
        View row = rebound(new ElectronicContractAdapter(context(), items(HtListRsp.Contract.class,
                "{title:'会员服务合同',des:'已签署',descolor:'4CAF50'}", "{title:'门店合作协议',des:'待签署'}")), 0, 1);
        assertEquals(Color.GRAY, ((TextView) row.findViewById(R.id.tvDes)).getCurrentTextColor());
    }
}
