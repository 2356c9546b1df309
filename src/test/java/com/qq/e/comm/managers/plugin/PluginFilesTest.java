package com.qq.e.comm.managers.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.qq.e.comm.managers.SdkManager;
import com.qq.e.comm.managers.status.SDKStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The plugin's files: copied from the assets with its info, then checked against the signature.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginFilesTest {

  private static byte[] read(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) {
      out.write(buf, 0, n);
    }
    in.close();
    return out.toByteArray();
  }

  @Test
  public void copiesThePluginFromTheAssetsAndRefusesItWithoutAValidSignature() throws Throwable {
    Application app = RuntimeEnvironment.getApplication();
    // the app's start has tried the plugin and refused it
    assertTrue(SdkManager.getInstance().isInitialized());
    assertNull(SdkManager.getInstance().getPluginManager().getPOFactory());

    File dir = app.getDir("plugin_test", 0);
    File plugin = new File(dir, "p.jar");
    File info = new File(dir, "p.info");
    PluginAssetManager.copyAssetPlugin(app, plugin, info);

    assertArrayEquals(read(app.getAssets().open("gdt_plugin/gdtadv2.jar")), Files.readAllBytes(plugin.toPath()));
    String version = String.valueOf(SDKStatus.getBuildInPluginVersion());
    String content = new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8);
    assertTrue(content.startsWith(version));
    // no signature is shipped, so the info has no second part and is refused
    PluginInfoFile unsigned = new PluginInfoFile(plugin, info);
    assertFalse(unsigned.loadInfo());
    assertEquals(content, unsigned.getContent());
    assertTrue(unsigned.isSameFiles(new File(dir, "../" + dir.getName() + "/p.jar"), info));

    // an info with a signature the key does not open: the file fails the check and is refused
    String separator = content.substring(version.length());
    byte[] forged = new byte[256];
    forged[0] = 1;
    String signature = Base64.encodeToString(forged, Base64.NO_WRAP);
    FileOutputStream out = new FileOutputStream(info);
    out.write((version + separator + signature).getBytes(StandardCharsets.UTF_8));
    out.close();
    PluginInfoFile signed = new PluginInfoFile(plugin, info);
    assertFalse(signed.loadInfo());
    assertNull(signed.getSignature());
    assertEquals(0, signed.getVersion());
  }

  @Test
  public void verifierRefusesAMissingFileAndASignatureOfAnotherText() throws Exception {
    assertEquals("00ff0a7f", HexEncoder.toHexString(new byte[] {0, -1, 10, 0x7f}));
    File file = File.createTempFile("plugin", ".jar");
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    // plain text is not a signature the key opens
    assertFalse(SignatureVerifier.InstanceHolder.INSTANCE.verifyFile(
        Base64.encodeToString(new byte[] {1, 2, 3}, Base64.NO_WRAP), file));
    assertFalse(SignatureVerifier.InstanceHolder.INSTANCE.verifyFile("", new File(file.getPath() + ".gone")));
    file.delete();
  }

  @Test
  public void verifierRefusesASignatureThatIsNotBase64() {
    assertFalse(SignatureVerifier.InstanceHolder.INSTANCE.verifySignature("%%%not base64", "00ff"));
  }
}
