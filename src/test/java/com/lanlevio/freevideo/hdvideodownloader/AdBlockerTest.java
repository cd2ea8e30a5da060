/*
 * Writes a small hosts file into a temporary folder, builds an AdBlocker from that folder and
 * checks shouldBlock for several request URIs against a page URL.
 */
package com.lanlevio.freevideo.hdvideodownloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {

    @Rule public TemporaryFolder dir = new TemporaryFolder();

    // a listed host or any domain above it is blocked, the page's own host and lookalikes are not
    @Test
    public void blocksListedHostsAndTheirSubdomains() throws Exception {
        // The file mixes a comment line, an IP-prefixed entry with an inline comment, a bare host
        // and a localhost mapping.
        Files.write(new File(dir.getRoot(), "hosts").toPath(),
                "# ad servers\n0.0.0.0 tracker.test # inline\nbanners.test\n127.0.0.1 localhost\n".getBytes());
        AdBlocker blocker = new AdBlocker(dir.getRoot());
        String page = "https://news.example.org/story";
        assertTrue(blocker.shouldBlock(Uri.parse("https://doubleclick.net/x"), page));
        // Host matching ignores case.
        assertTrue(blocker.shouldBlock(Uri.parse("https://Stats.G.DoubleClick.net/x"), page));
        // tracker.test is still read despite the leading address and the trailing comment on its
        // line.
        assertTrue(blocker.shouldBlock(Uri.parse("http://pixel.tracker.test/p.gif"), page));
        assertTrue(blocker.shouldBlock(Uri.parse("http://banners.test/b.png"), page));
        assertFalse(blocker.shouldBlock(Uri.parse("http://localhost/a.js"), page));
        // A name that ends in a listed domain without a dot before it is not a subdomain of that
        // domain.
        assertFalse(blocker.shouldBlock(Uri.parse("https://notdoubleclick.net/x"), page));
        assertFalse(blocker.shouldBlock(Uri.parse("https://news.example.org/app.js"), page));
        // A listed host is let through when it is also the page's own host.
        assertFalse(blocker.shouldBlock(Uri.parse("https://doubleclick.net/app.js"), "https://doubleclick.net/"));
    }
}
