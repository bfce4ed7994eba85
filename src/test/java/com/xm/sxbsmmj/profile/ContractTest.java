package com.xm.sxbsmmj.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.ui.ServiceAgreementActivity;
import com.xm.sxbsmmj.ui.my.contract.ElectronicContractActivity;

import org.junit.Test;

/** Job 18: the contract list; a row's button opens its contract. */
public class ContractTest extends ProfileAreaTest {

    @Test
    public void signButtonOpensTheContract() throws Exception {
        String mobile = loginNewUser();
        int id = SERVER.users.byMobile(mobile).id;
        ElectronicContractActivity contracts = openFromMy(ElectronicContractActivity.class, R.id.tvElectronicContract);
        RecyclerView rv = contracts.findViewById(R.id.rvContract);
        await(() -> count(rv) == 3);
        View store = row(rv, 1);
        assertEquals("门店合作协议", ((TextView) store.findViewById(R.id.tvTitle)).getText().toString());
        TextView sign = store.findViewById(R.id.tvSign);
        assertEquals("去签署", sign.getText().toString());
        sign.performClick();
        Intent open = shadowOf(contracts).getNextStartedActivity();
        assertEquals(ServiceAgreementActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("门店合作协议", open.getStringExtra("title"));
        assertEquals(SERVER.url("pages/contract-store-" + id + ".pdf"), open.getStringExtra("url"));
        // a row without a button can't be opened
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.tvSign).getVisibility());
    }
}
