/*
 * Walks the feedback form opened from Settings: a submit is refused first without a type and then
 * without text, two album pictures are uploaded into the grid, and the final submit sends the
 * type, the trimmed text and the picture addresses. The feedback is checked as the stub server
 * recorded it, taking the last entry of its feedback list.
 */
package com.xm.sxbsmmj.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xm.sxbsmmj.R;
import com.xm.sxbsmmj.adapter.FeedbackAdapter;
import com.xm.sxbsmmj.ui.my.setting.FeedbackActivity;
import com.xm.sxbsmmj.ui.my.setting.SettingActivity;
import com.xm.sxbsmmj.view.LabelList;

import org.junit.Test;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.MyApi;

/** Feedback with a type, a text and pictures. */
public class FeedbackTest extends ProfileAreaTest {

    @Test
    public void feedbackNeedsTypeAndTextAndTakesPictures() throws Exception {
        String mobile = loginNewUser();
        SettingActivity settings = openFromMy(SettingActivity.class, R.id.tvSettings);
        settings.findViewById(R.id.rlFeedback).performClick();
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        LabelList labels = feedback.findViewById(R.id.labels);
        // Four type labels are expected; selecting index 0 and then index 1 shows that only one
        // can be selected at a time.
        await(() -> labels.getChildCount() == 4);
        EditText text = feedback.findViewById(R.id.etDescription);
        // Text made of spaces alone counts as empty.
        text.setText("  ");

        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        awaitToast("请选择反馈类型");
        TextView goods = (TextView) labels.getChildAt(1);
        assertEquals("商品问题", goods.getText().toString());
        labels.getChildAt(0).performClick();
        goods.performClick();
        assertTrue(goods.isSelected());
        assertFalse(labels.getChildAt(0).isSelected());
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        awaitToast("请填写问题描述");

        // two pictures from the album go up and into the grid, each before the add tile
        grantPicturePermissions();
        RecyclerView grid = feedback.findViewById(R.id.rvUploadImage);
        // At first the grid holds only the add tile, so count is 1 and row i is the add tile on
        // each round; after picture i the count is i + 2.
        assertEquals(1, count(grid));
        for (int i = 0; i < 2; i++) {
            row(grid, i).performClick();
            latestDialog().findViewById(R.id.tvAlbum).performClick();
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            // The picked file is handed back as if the album had answered with it.
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(png(new File(context().getCacheDir(), "shot" + i + ".png"), 80, 0xCC0000)));
            // A final copy of the count so the lambda can read it.
            int shown = i + 2;
            await(() -> count(grid) == shown);
        }

        text.setText(" 面膜包装破损 ");
        feedback.findViewById(R.id.tvSubmitFeedback).performClick();
        awaitToast("提交成功");
        assertTrue(feedback.isFinishing());
        MyApi.Feedback sent = SERVER.my.feedbacks.get(SERVER.my.feedbacks.size() - 1);
        assertEquals(SERVER.users.byMobile(mobile).id, sent.userId);
        // The label at index 1 is expected to go out as type "2".
        assertEquals("2", sent.type);
        // The description is sent without its surrounding spaces.
        assertEquals("面膜包装破损", sent.des);
        // the pictures' urls go with it, in the order shown (uploads are numbered as they come)
        Matcher imgs = Pattern.compile("/uploads/(\\d+)\\.\\w+,/uploads/(\\d+)\\.\\w+").matcher(sent.imgs);
        assertTrue(sent.imgs, imgs.matches());
        // A lower number first means the first picked picture comes first.
        assertTrue(sent.imgs, Integer.parseInt(imgs.group(1)) < Integer.parseInt(imgs.group(2)));
    }
}
