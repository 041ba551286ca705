package com.weldatra.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldatra.paysdk.info.ChannelInfoSource;
import com.weldatra.paysdk.utils.SignUtils;
import com.weldatra.paysdk.utils.StringCodec;
import com.weldatra.paysdk.utils.ValidateUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request-body protocol, the order amount rule and the real-name checks. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void signedBodyIsBase64JsonWithMd5OfSortedValuesAndGameKey() throws Exception {
        ChannelInfoSource.getInstance().setParams("0", "自然注册", "1001", "游戏", "A1001", "key9");
        Map<String, String> map = new HashMap<String, String>();
        map.put("b", "2");
        map.put("c", "中");
        map.put("a", "1");

        String body = SignUtils.sign(map);
        JSONObject json = new JSONObject(new String(StringCodec.decode(body), StandardCharsets.UTF_8));

        assertEquals("1", json.getString("a"));
        assertEquals("中", json.getString("c"));
        byte[] digest = MessageDigest.getInstance("MD5").digest("12中key9".getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), json.getString("md5_sign"));
        assertFalse(body.contains("\n"));
    }

    @Test
    public void amountInFenIsShownInYuan() {
        OrderInfo order = new OrderInfo();
        order.setAmount(600);
        assertEquals("6.00", order.getGoodsPriceYuan());
        order.setAmount(5);
        assertEquals("0.05", order.getGoodsPriceYuan());
    }

    @Test
    public void realNameNeedsChineseNameAndIdNumberWithCheckDigit() {
        assertTrue(ValidateUtil.isChineseName("张三"));
        assertFalse(ValidateUtil.isChineseName("Zhang San"));
        assertTrue(ValidateUtil.isIdCardNumber("110101199003070011"));
        assertFalse(ValidateUtil.isIdCardNumber("110101199003070012"));
        assertFalse(ValidateUtil.isIdCardNumber("11010119900307001"));
    }
}
