/*
 * Runs ThreadsDownloadUtil against a local HTTP server that serves 10000 seeded random bytes,
 * honours Range headers and records each range asked for. Each test starts a download into dir
 * with the file's uppercase MD5, collects the listener's calls as strings in events and waits for
 * the outcome. The tests cover a split into ranges, a repeat that finds the file complete, a
 * resume from progress files, a stalled range that recovers after connectivity broadcasts and a
 * failing size request. The failing, stalledRange and stalled fields change the server's behaviour
 * per test.
 */
package cn.mividor.extension.thirdparty.updategame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.mividor.extension.util.FileUtil;
import com.seldavex.Host;
import com.sun.net.httpserver.HttpServer;

import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThreadsDownloadUtilTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final byte[] apk = new byte[10000];
    /**
     * Filled by the server's handler threads, hence synchronized.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String url, dir, oldTmp, stalledRange;
    /**
     * Holds the stalled response open; stop releases it so its handler thread can end.
     */
    private final CountDownLatch stalled = new CountDownLatch(1);
    private final Locale oldLocale = Locale.getDefault();
    private boolean failing;

    @Before
    public void serve() throws Exception {
        oldTmp = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", tmp.newFolder().getPath()); // as Android sets it to the cache dir
        new Random(7).nextBytes(apk);
        dir = new File(tmp.getRoot(), "apk").getPath();
        // Port 0 lets the system pick a free port, which is read back when url is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = 0, to = apk.length - 1, code = failing ? 500 : 200;
            if (range != null && !failing) {
                // Records the range without its "bytes=" prefix, e.g. "0-3332".
                ranges.add(range.substring(6));
                String[] r = range.substring(6).split("-");
                from = Integer.parseInt(r[0]);
                to = Integer.parseInt(r[1]);
                code = 206;
            }
            // A 500 answer gets length -1, meaning no body. Otherwise the length is the range
            // size, e.g. 3333 for 0-3332.
            ex.sendResponseHeaders(code, code == 500 ? -1 : to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                if (range != null && range.equals("bytes=" + stalledRange)) {
                    // For 5000-9999 this sends the first half, 2500 bytes, and then blocks, so
                    // that response never completes.
                    out.write(apk, from, (to - from + 1) / 2);
                    out.flush();
                    stalled.await(30, TimeUnit.SECONDS);
                } else if (code != 500) out.write(apk, from, to - from + 1);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        // A thread pool keeps a blocked handler from holding up the other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/game.apk";
    }

    @After
    public void stop() {
        stalled.countDown();
        server.stop(0);
        System.setProperty("java.io.tmpdir", oldTmp);
        Locale.setDefault(oldLocale);
    }

    private void start(int threads) {
        // The expected checksum is the MD5 of the served bytes, uppercased.
        new ThreadsDownloadUtil().startTask(RuntimeEnvironment.getApplication(), url, dir, threads,
                FileUtil.getMd5ByFile(apkFile()).toUpperCase(), new ThreadsDownloadUtil.ThreadsDownloadListener() {
            public void onDownloadSuccess(String p, String n) { events.add("success " + p + " " + n); }
            public void onIsDownloaded(String p, String n) { events.add("downloaded " + p + " " + n); }
            public void onError(String code, String msg) { events.add("error " + code); }
            public void onSumProgress(int sum) { events.add("sum " + sum); }
            public void onCurrentProgress(int p) { events.add("" + p); }
        });
    }

    private File apkFile() {
        // Written outside dir, so the final listing of dir sees only the download.
        File f = new File(tmp.getRoot(), "expected.apk");
        try {
            Files.write(f.toPath(), apk);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }

    private void assertDownloadedFrom(int threads, String... expectedRanges) throws Exception {
        start(threads);
        Host.idleUntil(() -> events.contains("success " + dir + " game.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        Collections.sort(ranges);
        assertEquals(Arrays.asList(expectedRanges), ranges);
        assertEquals("sum 100", events.get(0));
        List<Integer> progress = new ArrayList<>();
        // Everything between the first event, "sum 100", and the last, the success, must be a
        // progress number.
        for (String e : events.subList(1, events.size() - 1)) progress.add(Integer.parseInt(e));
        assertTrue(progress.toString(), Collections.min(progress) < 50 && Collections.max(progress) == 100);
        // The progress files must be gone once the download succeeds.
        assertEquals(Arrays.asList("game.apk"), Arrays.asList(new File(dir).list()));
    }

    @Test
    public void fetchesTheFileInRangesThenKnowsItIsDownloaded() throws Exception {
        // 10000 bytes over 3 threads gives 3333 each, with the last range running on to 9999.
        assertDownloadedFrom(3, "0-3332", "3333-6665", "6666-9999");
        events.clear();
        ranges.clear();
        start(3);
        // The complete file is recognised without any request to the server.
        assertEquals(Arrays.asList("downloaded " + dir + " game.apk"), events);
        assertTrue(ranges.isEmpty());
    }

    @Test
    public void resumesACutShortDownloadFromItsProgressFiles() throws Exception {
        Locale.setDefault(Locale.GERMANY); // its percentages have a decimal comma
        new File(dir).mkdirs();
        // A 10000-byte file that already holds the first 1000 bytes of part 0 and the first 500
        // bytes of part 1.
        try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "game.apk"), "rw")) {
            raf.setLength(apk.length);
            raf.write(apk, 0, 1000);
            raf.seek(5000);
            raf.write(apk, 5000, 500);
        }
        // Each progress file holds the number of bytes its part already has.
        Files.write(new File(dir, "game.apk0.txt").toPath(), "1000".getBytes());
        Files.write(new File(dir, "game.apk1.txt").toPath(), "500".getBytes());
        // Two parts of 5000 bytes: part 0 resumes at 0+1000 and part 1 at 5000+500.
        assertDownloadedFrom(2, "1000-4999", "5500-9999");
    }

    @Test
    public void aStalledRangeIsADownloadErrorAndResumesWhenTheNetworkReturns() throws Exception {
        stalledRange = "5000-9999";
        start(2);
        Host.idleUntil(() -> events.contains("error downloadError"));
        // Later requests for that range are answered in full; the first one stays blocked until
        // stop.
        stalledRange = null;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idleUntil(() -> events.contains("success " + dir + " game.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "game.apk").toPath()));
        Collections.sort(ranges);
        // Besides the first two ranges, the finished first part asks for the empty 5000-4999, and
        // the stalled part resumes at 7500, after its 2500 received bytes.
        assertEquals(Arrays.asList("0-4999", "5000-4999", "5000-9999", "7500-9999"), ranges);
    }

    @Test
    public void aFailedSizeRequestIsAnInitError() {
        // Every request now gets a 500 with no body.
        failing = true;
        start(2);
        Host.idleUntil(() -> events.contains("error initError"));
        assertTrue(ranges.isEmpty());
    }
}
