/*
 * Robolectric tests of the SMS-code login screen, each run on a fresh LoginActivity from setUp.
 * askCode() types a number and presses the code button. The tests check the local refusals of a
 * missing or short number and of an empty code, the code the backend stores for each number, and
 * that a wrong code creates no member. They also check that the right code saves the member into
 * shared preferences and opens the main screen.
 */
package com.quametec.wuwu_client.activity.profie;

import static com.quametec.wuwu_client.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.quametec.wuwu_client.R;
import com.quametec.wuwu_client.bean.UserBean;
import com.quametec.wuwu_client.Screens;
import com.quametec.wuwu_client.slide.MainNewActivity;
import com.quametec.wuwu_client.util.SharedPrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        backend = Screens.backend();
        login = Screens.open(LoginActivity.class, new Intent());
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void askCode(String tel) {
        type(R.id.edTel, tel);
        Screens.click(login, R.id.btnCode);
    }

    @Test
    public void theCodeIsRefusedForAMissingOrShortNumber() {
        askCode("");
        assertEquals("请输入手机号码！", Screens.lastToast());
        // Ten digits, one short of the eleven used elsewhere, is refused as incorrect.
        askCode("1380000000");
        assertEquals("手机号码不正确，请重新输入！", Screens.lastToast());
    }

    @Test
    public void aGoodNumberGetsACodeAndTheButtonCountsDown() {
        askCode("13800000001");
        Button code = (Button) login.findViewById(R.id.btnCode);
        // Once the code is sent, the button turns into a countdown whose text ends with the
        // validity suffix.
        Screens.waitFor("the code", () -> code.getText().toString().endsWith("秒内有效"));
        assertEquals("验证码已发送", Screens.lastToast());
        assertTrue(backend.smsCodes.containsKey("13800000001"));
    }

    @Test
    public void aWrongOrMissingCodeIsRefused() {
        askCode("13800000001");
        Screens.waitFor("the code", () -> backend.smsCodes.containsKey("13800000001"));
        // An empty code is refused on the screen itself, since the toast is checked with no wait.
        type(R.id.edPwd, "");
        Screens.click(login, R.id.btnLogin);
        assertEquals("验证码不能为空！", Screens.lastToast());
        String right = backend.smsCodes.get("13800000001");
        // Picks a six-digit code that differs from the one the backend stored: "111111" if the
        // right one is "000000", else "000000".
        type(R.id.edPwd, right.equals("000000") ? "111111" : "000000");
        Screens.click(login, R.id.btnLogin);
        Screens.waitFor("the refusal", () -> "验证码不正确，请重新输入！".equals(Screens.lastToast()));
        // No member exists for the number afterwards, so a refused login creates none.
        assertNull(backend.member("13800000001"));
    }

    @Test
    public void theRightCodeMakesANewMemberAndOpensTheMainScreen() throws Exception {
        askCode("13800000002");
        Screens.waitFor("the code", () -> "验证码已发送".equals(Screens.lastToast()));
        type(R.id.edPwd, backend.smsCodes.get("13800000002"));
        Screens.click(login, R.id.btnLogin);
        Intent next = Screens.waitForStarted("the main screen");
        // the server, not the app, checks the code
        assertTrue(backend.last("Customer_Login").contains("code=" + backend.smsCodes.get("13800000002")));
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(backend.member("13800000002"));
        String id = backend.member("13800000002").user_id;
        SharedPreferences sp = app().getSharedPreferences("SP_NAME", Context.MODE_PRIVATE);
        // The member id, phone, balance and points from the login are all saved under SP_NAME.
        assertEquals(id, sp.getString("member_id", null));
        assertEquals("13800000002", sp.getString("tel", null));
        assertEquals("0.0", sp.getString("money", null));
        assertEquals("0", sp.getString("points", null));
        assertEquals(id, SharedPrefUtil.getMemberId(app()));
        assertEquals("登录成功", Screens.lastToast());
        assertTrue(login.isFinishing());
        // Logs in again directly on the backend, parses the answer as a UserBean and serializes
        // it; writeObject throws NotSerializableException if the bean or any object it holds is
        // not Serializable.
        UserBean again = JSON.parseObject(backend.request("appapi.php/Customer//Login",
                "mobile=13800000002&code=" + backend.smsCodes.get("13800000002")), UserBean.class);
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(again);
    }
}
