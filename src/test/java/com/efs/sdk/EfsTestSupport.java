package com.efs.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.efs.sdk.base.core.config.refresh.ConfigManager;
import com.efs.sdk.base.core.config.refresh.ConfigParams;
import com.efs.sdk.base.core.config.refresh.ConfigParser;
import com.efs.sdk.base.core.network.LogLock;
import com.efs.sdk.base.core.upload.RemoteConfigClient;

import org.json.JSONObject;

import com.efs.sdk.base.core.config.GlobalEnvStruct;
import com.efs.sdk.base.core.controller.ControllerCenter;
import com.efs.sdk.base.core.util.FileHelper;
import com.efs.sdk.base.core.util.StorageUtils;
import com.efs.sdk.base.core.util.crypto.SymmetricCipher;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.efs.LocalReportServer;

/**
 * Shared steps of the log reporter's tests. Key names come from the classes' own tables at run
 * time (the owner's own decode method), so no plain text of them is kept here.
 */
public final class EfsTestSupport {
    private EfsTestSupport() {
    }

    /** The text the owner's table holds at [start, end) under key, read by the owner's own method. */
    public static String text(Class<?> owner, int start, int end, int key) {
        try {
            for (Method method : owner.getDeclaredMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == String.class
                        && types.length == 3 && types[0] == int.class && types[1] == int.class && types[2] == int.class) {
                    method.setAccessible(true);
                    return (String) method.invoke(null, start, end, key);
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no table method in " + owner);
    }

    /** Waits up to 15 s for the condition, running the main looper meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Trusts the HTTPS stand-in and waits until this process holds the upload lock. */
    public static void ready() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(LocalReportServer.sslContext().getSocketFactory());
        waitFor("the upload lock", () -> LogLock.InstanceHolder.getInstance().isLockHeld());
    }

    /** A remote config body as the config server sends it: business code, version and flat values. */
    public static String configJson(int version, Map<String, String> values) throws Exception {
        JSONObject body = new JSONObject();
        body.put(text(ConfigParser.class, 74, 80, 9103), new JSONObject(values));
        JSONObject json = new JSONObject();
        json.put(text(RemoteConfigClient.class, 57, 61, 4169), text(RemoteConfigClient.class, 63, 64, 187));
        json.put(text(ConfigParser.class, 70, 74, 4666), version);
        json.put(text(ConfigParser.class, 64, 70, 1453), body);
        return json.toString();
    }

    /** The config key of the server address (the gateway the config fetch and uploads go to). */
    public static String serverKey() {
        return text(ConfigParams.class, 58, 66, 4256);
    }

    /** The config key of the refresh interval in minutes. */
    public static String intervalKey() {
        return text(ConfigParams.class, 117, 130, 6109);
    }

    /** The answer an upload succeeds with. */
    public static String okAnswer() throws Exception {
        JSONObject json = new JSONObject();
        json.put(text(RemoteConfigClient.class, 57, 61, 4169), text(RemoteConfigClient.class, 63, 64, 187));
        return json.toString();
    }

    /** A log of protocol 2 (cached as one file) with a byte body. */
    public static final class TestLog implements ILogProtocol {
        private final String type;
        private final byte[] body;

        public TestLog(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        @Override
        public String getLogType() {
            return type;
        }

        @Override
        public byte getLogProtocol() {
            return 2;
        }

        @Override
        public int getBodyType() {
            return 0;
        }

        @Override
        public String getFilePath() {
            return null;
        }

        @Override
        public byte[] generate() {
            return body;
        }
    }

    /** The files of one log type waiting in the upload folder. */
    public static List<File> cached(String logType) {
        GlobalEnvStruct env = ControllerCenter.getGlobalEnvStruct();
        List<File> files = new ArrayList<>();
        for (File file : FileHelper.listFiles(StorageUtils.getCacheDir(env.mAppContext, env.getAppid()))) {
            if (file.getName().startsWith(logType + "_")) {
                files.add(file);
            }
        }
        return files;
    }

    /** A cached body turned back into the log's bytes: decrypted when its name says so, then gunzipped. */
    public static byte[] openBody(File file) throws Exception {
        byte[] data = Files.readAllBytes(file.toPath());
        if (FileHelper.parseFileName(file.getName()).header.priority == 2) {
            data = SymmetricCipher.decryptBytes(data, ControllerCenter.getGlobalEnvStruct().getSecret());
        }
        return gunzip(data);
    }

    public static byte[] gunzip(byte[] data) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /** Applies a newer config whose server address is the stand-in's, as a config fetch would. */
    public static void pointAt(LocalReportServer server, Map<String, String> values) throws Exception {
        values.put(serverKey(), server.address());
        applyValues(values);
    }

    /** Applies a newer config holding these values, as a config fetch would. */
    public static void applyValues(Map<String, String> values) throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        manager.applyConfig(configJson(manager.config.uploadPolicy + 1, values));
        // Lets the config callbacks this posts run now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
