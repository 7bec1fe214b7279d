/*
 * Exercises OpenApiService against the test game server: third-party logins, order creation and
 * confirmation, Google purchase updates, order error reports, the Alipay amount check, the
 * maintenance and channel-prompt lookups, and SDK resource lists. Each asynchronous call is handed
 * an Answer. Answer.await blocks until one callback has arrived, fails the test if it was
 * onFailure, and parses the raw response text into a ResponseTO of the requested type. setUp
 * starts the server and builds a fresh Activity and service before each test. tearDown resets the
 * server's paid flag so it does not carry into later tests. The payment tests get their orders
 * from newOrder, which places one through the create-order call first.
 */
package cn.calbefen.common.service;

import static cn.calbefen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calbefen.common.JoyCallbackException;
import cn.calbefen.common.JoyCallbackHandler;
import cn.calbefen.common.model.OtherOrderTO;
import cn.calbefen.common.model.PayChannelType;
import cn.calbefen.common.model.PromptChannelTO;
import cn.calbefen.common.model.ResourceTO;
import cn.calbefen.common.model.ResponseTO;
import cn.calbefen.common.util.ClientUtil;
import cn.calbefen.middleware.CalbefenPlatform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.type.TypeReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import gameserver.GameServer;

/**
 * OpenApiService 的其他服务器调用（第三方登录、订单、检修、渠道提示、SDK 资源）。
 */
@RunWith(RobolectricTestRunner.class)
public class OpenApiServiceTest {

    private Activity activity;
    private OpenApiService api;

    /** 记录一次异步应答。 */
    static class Answer implements JoyCallbackHandler {
        /**
         * The fields are volatile because callbacks may run on another thread while the test
         * thread polls calls inside await.
         */
        volatile String rsp;
        volatile String error;
        /**
         * Counts both success and failure callbacks, so a test can also assert that no callback
         * happened at all, as the Alipay test does with 0.
         */
        volatile int calls;

        @Override
        public void onSuccess(String rspContent, int statusCode) {
            rsp = rspContent;
            calls++;
        }

        @Override
        public void onFailure(JoyCallbackException exp) {
            error = exp.getErrorMessage();
            calls++;
        }

        <T> ResponseTO<T> await(TypeReference<ResponseTO<T>> type) throws InterruptedException {
            // Waits for any callback at all. A server-side rejection still arrives through
            // onSuccess, so the returned ResponseTO can report isSuccess false, as the login and
            // tstore tests expect.
            waitFor(() -> calls > 0);
            assertNull(error);
            // Parsing with the caller's TypeReference keeps businessResult typed, for example
            // String for logins and OtherOrderTO for orders.
            return ClientUtil.getResponseTO(rsp, type);
        }
    }

    @Before
    public void setUp() {
        // Runs before every test, since each test's service calls need the server's answers.
        GameServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        api = OpenApiService.getInstance(activity);
    }

    @After
    public void tearDown() {
        // Switches off the paid mode that tstoreConfirmAnswersUnpaidUntilPaid turns on, so later
        // tests see new orders as unpaid.
        GameServer.setPaid(false);
    }

    @Test
    public void thirdPartyLoginStoresTicketAndFailedLoginLeavesNoneHeld() throws Exception {
        // Gives the login call an existing ticket, so the test can see it dropped.
        ClientUtil.setTicket("an-old-ticket-from-another-account");
        Answer ok = new Answer();
        api.downjoyLogin("dj1001", "token", ok);
        // 发送前即清掉旧 ticket
        assertFalse(ClientUtil.isLogin());
        // The isLogin check above ran before awaiting, so the old ticket is cleared when the
        // request is sent, not when the answer arrives.
        ResponseTO<String> res = ok.await(new TypeReference<ResponseTO<String>>() {
        });
        assertTrue(res.isSuccess());
        assertTrue(ClientUtil.isLogin());

        // 服务器拒绝（缺用户 id）：错误信息返回，不再持有 ticket
        Answer bad = new Answer();
        // An empty user id makes the server reject the login. The rejection comes back as an
        // answer carrying an error code, which await accepts.
        api.xiaomiLogin("", "session", bad);
        res = bad.await(new TypeReference<ResponseTO<String>>() {
        });
        assertFalse(res.isSuccess());
        assertEquals("no user id for xiaomilogin", res.getErrorCode().getMsg());
        // After the failed login no ticket is held, even though the downjoy login just before had
        // stored one.
        assertFalse(ClientUtil.isLogin());

        // G3 以 token 认人（sid 里是签名类型）：两个 token 是两个用户
        Answer first = new Answer();
        // The second argument fills the sid slot and holds a signing type. The user is derived
        // from the token, so tokens a and b must give different business results.
        api.g3Login("g3-token-a", "md5", first);
        String firstUser = first.await(new TypeReference<ResponseTO<String>>() {
        }).getBusinessResult();
        Answer second = new Answer();
        api.g3Login("g3-token-b", "md5", second);
        assertNotEquals(firstUser, second.await(new TypeReference<ResponseTO<String>>() {
        }).getBusinessResult());
    }

    @Test
    public void tstoreConfirmAnswersUnpaidUntilPaid() throws Exception {
        // The amount 6 is only checked back inside newOrder. The returned order id is what
        // tstoreConfirm is asked to confirm.
        String orderId = newOrder(6);
        Answer unpaid = new Answer();
        api.tstoreConfirm("app", "tx1", orderId, "sign", unpaid);
        ResponseTO<String> res = unpaid.await(new TypeReference<ResponseTO<String>>() {
        });
        assertFalse(res.isSuccess());
        // The error message embeds the order id; for order 123 it would read "order 123 is not
        // paid".
        assertEquals("order " + orderId + " is not paid", res.getErrorCode().getMsg());

        // With the server in paid mode, the same confirm request with the same transaction id
        // succeeds and echoes the order id.
        GameServer.setPaid(true);
        Answer paid = new Answer();
        api.tstoreConfirm("app", "tx1", orderId, "sign", paid);
        res = paid.await(new TypeReference<ResponseTO<String>>() {
        });
        assertTrue(res.isSuccess());
        assertEquals(orderId, res.getBusinessResult());
    }

    @Test
    public void googleBatchUpdateAndOrderErrorReachTheOrder() throws Exception {
        String orderId = newOrder(30);
        Map<String, String> purchase = new HashMap<String, String>();
        // The server finds the order through developerPayload, as the business result equal to
        // orderId shows.
        purchase.put("developerPayload", orderId);
        purchase.put("purchaseState", "0");
        // googleUpdateOrder is synchronous and returns the raw response text, so the text is
        // parsed here directly instead of through an Answer.
        String rsp = api.googleUpdateOrder(List.of(purchase));
        ResponseTO<String> res = ClientUtil.getResponseTO(rsp, new TypeReference<ResponseTO<String>>() {
        });
        assertTrue(res.isSuccess());
        assertEquals(orderId, res.getBusinessResult());

        // 异常上报在后台线程发出，结果只见于日志
        ShadowLog.clear();
        // No handler is passed. The only visible result is the server's answer logged under tag
        // XQ, so waitFor polls the log until an answer naming this order appears.
        api.orderErrorMsg(orderId, "tx9", "failed to consume");
        waitFor(() -> ShadowLog.getLogsForTag("XQ").stream()
                .anyMatch(l -> String.valueOf(l.msg).contains("\"businessResult\":\"" + orderId + "\"")));
    }

    @Test
    public void aliPayPluginRejectsAmountBelowOneYuan() throws Exception {
        Answer none = new Answer();
        // An amount of 0 is below the one-yuan minimum. The service posts a dialog instead of
        // calling the server, so the main looper is idled before the dialog is read, and the
        // handler must have no calls.
        api.getAliPayOrderInfo(PayChannelType.ALIPAY_MOBILE, 0, 1L, "role", none);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入大于1元的金额！", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(0, none.calls);

        Answer ok = new Answer();
        api.getAliPayOrderInfo(PayChannelType.ALIPAY_MOBILE, 10, 1L, "role", ok);
        ResponseTO<String> res = ok.await(new TypeReference<ResponseTO<String>>() {
        });
        assertTrue(res.isSuccess());
        // The order info ends with the fee that was passed in, 10 here, followed by pid=14. The
        // assertion message prints the whole string if it does not match.
        assertTrue(res.getBusinessResult(), res.getBusinessResult().endsWith("&total_fee=10&pid=14"));
    }

    @Test
    public void checkRepairAndPromptChannelFromConfig() throws Exception {
        Answer repair = new Answer();
        // Only success matters for the maintenance check; its business result is not inspected.
        api.checkRepair(repair);
        assertTrue(repair.await(new TypeReference<ResponseTO<String>>() {
        }).isSuccess());

        // CDN 地址由 sdk_config.properties 的 CP_ID/GAME_SEQ_NUM/CHANNEL_ID 拼成
        CalbefenPlatform.getInstance().init(activity);
        Answer prompt = new Answer();
        api.checkPromptChannel(prompt);
        ResponseTO<PromptChannelTO> res = prompt.await(new TypeReference<ResponseTO<PromptChannelTO>>() {
        });
        // init loaded sdk_config.properties, so getChannelId is set. The prompt-channel answer's
        // spNO must equal that id written as a string.
        assertEquals(String.valueOf(CalbefenPlatform.getInstance().getChannelId()), res.getBusinessResult().getSpNO());
    }

    @Test
    public void sdkResourcesByVersion() throws Exception {
        // Version 2 lists five resources, the first of type 1. Version 1 starts with calbefen_lib
        // of type 2.
        List<ResourceTO> pictures = api.getSDKResources(2);
        assertEquals(5, pictures.size());
        assertEquals(Integer.valueOf(1), pictures.get(0).getType());
        List<ResourceTO> libraries = api.getSDKResources(1);
        assertEquals("calbefen_lib", libraries.get(0).getName());
        assertEquals(Integer.valueOf(2), libraries.get(0).getType());

        Answer async = new Answer();
        // The asynchronous overload returns true once the request is started. It delivers the same
        // five-item list through the handler.
        assertTrue(api.getSDKResources(2, async));
        assertEquals(5, async.await(new TypeReference<ResponseTO<List<ResourceTO>>>() {
        }).getBusinessResult().size());
    }

    /** 经多酷下单接口建一张订单，返回订单号。 */
    private String newOrder(int amount) throws InterruptedException {
        // Fixed server id 3, sp id 1 and ext info "role". The server echoes the amount, and
        // checking it here makes a wrong order fail inside this helper rather than in the caller.
        OtherOrderTO order = new OtherOrderTO();
        order.setAmount(amount);
        order.setGameServerId(3L);
        order.setSpId(1L);
        order.setExtInfo("role");
        Answer h = new Answer();
        api.duokuCreateOtherOrder(order, h);
        ResponseTO<OtherOrderTO> res = h.await(new TypeReference<ResponseTO<OtherOrderTO>>() {
        });
        assertEquals(Integer.valueOf(amount), res.getBusinessResult().getAmount());
        // Only the order id leaves the helper; callers confirm the order or report errors against
        // it.
        return res.getBusinessResult().getOrderId();
    }

    static String dialogText(Dialog dialog) {
        // Takes the first TextView of the first child under the dialog's content frame, so it
        // depends on the message text being laid out first.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) layout.getChildAt(0)).getText().toString();
    }
}
