/*
 * Exercises group red envelopes: the send screen's own limits and its result intent, the server's
 * separate limit and balance checks, and opening an envelope. sendScreen builds an EnvelopesConfig
 * for GROUP with a shown default mark word, then waits for the limits text. fill types the amount
 * and the count and presses send. Balances are read from backend.state() before and after, so each
 * coin movement is checked against the server's figures.
 */
package com.galmeto.module.redenvelopes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.RedEnvelopesInfo;
import com.galmeto.base.bean.RedEnvelopesOpenDetail;
import com.galmeto.base.service.redenvelopes.EnvelopesConfig;
import com.galmeto.base.service.redenvelopes.RedEnvelopesReposity;
import com.galmeto.module.chat.ChatGuildTest;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.talbevia.live.R;

import org.junit.Test;
import org.robolectric.Shadows;

public class RedEnvelopesTest extends ChatGuildTest {

    /**
     * Waits until tvLimit is non-empty so that tests start from a screen with its limits shown.
     */
    private static RedEnvelopesSendActivity sendScreen() {
        EnvelopesConfig config = new EnvelopesConfig(GROUP);
        config.setShowMarkWord(true);
        config.setDefaultMarkWord("恭喜发财，大吉大利");
        RedEnvelopesSendActivity send = open(ARouter.getInstance().build("/redenvelopes/send")
                .withSerializable("EnvelopesConfig", config));
        waitFor(() -> !text(send, R.id.tvLimit).isEmpty());
        return send;
    }

    private static void fill(Activity send, String money, String num) {
        ((EditText) send.findViewById(R.id.etMoney)).setText(money);
        ((EditText) send.findViewById(R.id.etNum)).setText(num);
        send.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void oneWithinTheLimitsIsSentAndTheBalanceFalls() {
        loginAs(XIAOMING);
        long before = backend.state().users.get(XIAOMING).coin;
        RedEnvelopesSendActivity send = sendScreen();
        assertEquals("金额100~100000金币，个数1~100个，每个至少1金币", text(send, R.id.tvLimit));
        // 500 coins in 5 shares lies within 100~100000 and 1~100 and gives 100 per share, above
        // the 1-coin minimum. The screen therefore finishes, and the balance drops by exactly 500.
        fill(send, "500", "5");
        waitFor(send::isFinishing);
        assertEquals(before - 500, backend.state().users.get(XIAOMING).coin);
        Intent result = Shadows.shadowOf(send).getResultIntent();
        RedEnvelopesInfo info = (RedEnvelopesInfo) result.getSerializableExtra("RedEnvelopesSendResult");
        assertEquals(GROUP, info.groupId);
        assertEquals("500", info.totalMoney);
        assertEquals("恭喜发财，大吉大利", info.sendWord);
    }

    @Test
    public void oneOutsideTheLimitsIsRefused() {
        loginAs(XIAOMING);
        long before = backend.state().users.get(XIAOMING).coin;
        RedEnvelopesSendActivity send = sendScreen();
        // Each fill breaks one rule: 50 is under the 100 minimum, 101 shares exceeds 100, and an
        // empty count is caught as missing. Each time the latest toast names the rule and the
        // screen stays open.
        fill(send, "50", "1");
        assertEquals("红包金额需在100~100000金币之间", toast());
        fill(send, "100", "101");
        assertEquals("红包个数需在1~100个之间", toast());
        fill(send, "100", "");
        assertEquals("请输入红包个数", toast());
        assertFalse(send.isFinishing());
        // the server keeps the limits too, and the balance
        assertTrue(call("/q100/sendGroupRed", XIAOMING, "group_id", GROUP, "total_money", "100", "total_num", "101")
                .contains("\"code\":313"));
        // 90000 lies within the amount limits, so this refusal comes from the balance check. The
        // unchanged balance afterwards shows that neither refused call took coins.
        assertTrue(call("/q100/sendGroupRed", XIAOMING, "group_id", GROUP, "total_money", "90000", "total_num", "1")
                .contains("余额不足"));
        assertEquals(before, backend.state().users.get(XIAOMING).coin);
    }

    @Test
    public void openingPaysOneShareOnceAndListsTheReceivers() {
        loginAs(ANCHOR);
        // XIAOMING sends 200 coins in 2 shares through the API, so the anchor opening the envelope
        // gets one of two shares.
        String answer = call("/q100/sendGroupRed", XIAOMING, "group_id", GROUP, "total_money", "200", "total_num", "2",
                "send_word", "大家辛苦了");
        // Captures the characters between the quotes that follow "redId": in the raw JSON answer.
        String redId = answer.replaceAll(".*\"redId\":\"([^\"]+)\".*", "$1");
        long before = backend.state().users.get(ANCHOR).coin;
        RedEnvelopesReposity reposity = ReposityManager.getInstance().getRepository(RedEnvelopesReposity.class);
        RedEnvelopesOpenDetail[] detail = {null};
        reposity.getGroupRedList(ANCHOR, GROUP, redId).subscribe(d -> detail[0] = d);
        waitFor(() -> detail[0] != null);
        assertEquals("小明", detail[0].sender_nickname);
        assertEquals("大家辛苦了", detail[0].sendWord);
        assertEquals(1, detail[0].getNum);
        assertTrue(detail[0].myMoney >= 1);
        // Opening credits the share at once, so the anchor's balance must equal the starting
        // balance plus myMoney.
        assertEquals(before + detail[0].myMoney, backend.state().users.get(ANCHOR).coin);
        long share = detail[0].myMoney;

        // opened again: no second share
        detail[0] = null;
        reposity.getGroupRedList(ANCHOR, GROUP, redId).subscribe(d -> detail[0] = d);
        waitFor(() -> detail[0] != null);
        // A second open returns the same single receiver and the same share, and the balance stays
        // at before plus share. A share is paid only once per user.
        assertEquals(1, detail[0].list.size());
        assertEquals(share, detail[0].myMoney);
        assertEquals(before + share, backend.state().users.get(ANCHOR).coin);
        // someone outside the guild cannot open it
        assertTrue(call("/q100/getGroupRedList", XIAOLI, "group_id", GROUP, "red_id", redId).contains("\"code\":307"));
    }
}
