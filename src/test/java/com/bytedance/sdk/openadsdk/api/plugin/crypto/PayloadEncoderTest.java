package com.bytedance.sdk.openadsdk.api.plugin.crypto;

import static com.efs.sdk.EfsTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class PayloadEncoderTest {

    @Test
    public void encodedPayloadDecryptsBack() throws Exception {
        JSONObject input = new JSONObject().put("slot", "901").put("count", 3);
        JSONObject output = PayloadEncoder.encodePayload(input);
        String payload = null;
        for (Iterator<String> it = output.keys(); it.hasNext(); ) {
            Object value = output.get(it.next());
            if (value instanceof String) {
                payload = (String) value;
            }
        }
        assertNotNull(payload);
        // "3" + key (32 hex) + iv (16 hex) + cipher text; the cipher key is the key with its halves swapped
        assertEquals('3', payload.charAt(0));
        String key = payload.substring(1, 33);
        String iv = payload.substring(33, 49);
        // The inverse of SymmetricEncryptor.encrypt, with the cipher names its own table holds.
        Cipher cipher = Cipher.getInstance(text(SymmetricEncryptor.class, 3, 23, 9966));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PayloadEncoder.rotateHalves(key, 32).getBytes(),
                text(SymmetricEncryptor.class, 0, 3, 4404)), new IvParameterSpec(iv.getBytes()));
        String plain = new String(cipher.doFinal(Base64.decode(payload.substring(49), Base64.DEFAULT)),
                text(SymmetricEncryptor.class, 23, 28, 8126));
        assertEquals(input.toString(), plain);
    }

    @Test
    public void hexOfRangeUsesTwoLowerCaseDigitsPerByte() {
        byte[] bytes = {(byte) 0xff, 0x00, (byte) 0x8a, 0x0f, 0x7e};
        assertEquals("008a0f", HexUtil.toHex(bytes, 1, 3));
        assertEquals("ff008a0f7e", HexUtil.toHex(bytes));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void hexOfRangePastEndThrows() {
        HexUtil.toHex(new byte[4], 2, 3);
    }
}
