package com.sigmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.sigmob.devicehelper.oaId.ipc.IIdProvider;
import com.sigmob.devicehelper.oaId.ipc.IOaidQuery;
import com.sigmob.devicehelper.oaId.ipc.IOpenIdProvider;
import com.sigmob.io.blocks.FieldParser;
import com.sigmob.io.util.StreamCopier;
import com.sigmob.sdk.common.serialize.ObjectSerializer;
import com.sigmob.sdk.common.serialize.SerializeIgnore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The serializer, the device-id proxies against a local Binder, the header field parser and the
 * stream copier.
 */
@RunWith(RobolectricTestRunner.class)
public class SigmobUtilitiesTest {

    static class Sample {
        String ad_name = "banner";
        int count = 2;
        List<Integer> sizes = Arrays.asList(1, 2);
        Map<String, Object> extra = new HashMap<>();
        @SerializeIgnore
        String secret = "hidden";
        @SerializeIgnore
        String unsetSecret;
    }

    @Test
    public void serializerWritesFieldsAsJsonAndSkipsIgnoredOnes() throws Exception {
        Sample sample = new Sample();
        sample.extra.put("k", "v");
        JSONObject json = new JSONObject(ObjectSerializer.serialize(sample));
        assertEquals("banner", json.getString("ad_name"));
        assertEquals(2, json.getInt("count"));
        assertEquals(2, json.getJSONArray("sizes").getInt(1));
        assertEquals("v", json.getJSONObject("extra").getString("k"));
        assertFalse(json.has("secret"));
        // The ignore mark only drops fields that hold a value.
        assertTrue(json.isNull("unsetSecret"));

        JSONObject keyed = new JSONObject(ObjectSerializer.serializeWithKey(sample, "sample_item", true));
        assertEquals("banner", keyed.getJSONObject("sampleItem").getString("adName"));
    }

    static class Pair {
        List<Integer> first = Arrays.asList(1, 2);
        List<Integer> second = Arrays.asList(1, 2);
        String path = "C:\\dir\\new";
    }

    @Test
    public void serializerWritesEqualValuesAndBackslashesInFull() throws Exception {
        JSONObject json = new JSONObject(ObjectSerializer.serialize(new Pair()));
        assertEquals(2, json.getJSONArray("second").getInt(1));
        assertEquals("C:\\dir\\new", json.getString("path"));
    }

    /**
     * A local service that answers every call with a fixed id string.
     */
    static class IdBinder extends Binder {
        int lastCode;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            lastCode = code;
            reply.writeNoException();
            reply.writeString("id-" + code);
            return true;
        }
    }

    @Test
    public void idProxiesReadTheIdOverBinder() {
        IdBinder binder = new IdBinder();
        assertEquals("id-1", new IIdProvider.IIdProviderProxy(binder).getId());
        assertEquals("id-3", new IOaidQuery.Proxy2(binder).getIdentifier());
        assertEquals(3, binder.lastCode);

        Binder failing = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeException(new SecurityException("denied"));
                return true;
            }
        };
        assertNull(new IOaidQuery.Proxy2(failing).getIdentifier());
    }

    @Test
    public void openIdProxyAsksTheStubForThePackageGiven() {
        IOpenIdProvider.Stub stub = new IOpenIdProvider.Stub() {
            public String getUdid() { return null; }
            public String getVaid() { return null; }
            public boolean isSupported() { return true; }
            public String getAaidByPkg(String pkg) { return "aaid-" + pkg; }
            public String getOaidByPkg(String pkg) { return "oaid-" + pkg; }
            public IBinder asBinder() { return this; }
        };
        IOpenIdProvider.Stub.Proxy2 proxy = new IOpenIdProvider.Stub.Proxy2(stub);
        assertEquals("aaid-com.example.one", proxy.getAaidByPkg("com.example.one"));
        assertEquals("oaid-com.example.two", proxy.getOaidByPkg("com.example.two"));
    }

    @Test
    public void fieldParserReadsOctalAndStringFields() {
        assertEquals(493, FieldParser.parseOctal("  000755\0".getBytes(), 0, 9));
        assertEquals(0, FieldParser.parseOctal(new byte[8], 0, 8));
        try {
            FieldParser.parseOctal("0007x5 \0".getBytes(), 0, 8);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("name", FieldParser.readString("name\0rest".getBytes(), 0, 9));
        assertTrue(FieldParser.readBoolean(new byte[]{1}, 0));
        assertFalse(FieldParser.readBoolean(new byte[]{'1'}, 0));
    }

    @Test
    public void streamCopierCopiesAllBytes() throws Exception {
        byte[] data = new byte[20000];
        Arrays.fill(data, (byte) 7);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(20000, StreamCopier.copy(new ByteArrayInputStream(data), out));
        assertTrue(Arrays.equals(data, out.toByteArray()));
    }
}
