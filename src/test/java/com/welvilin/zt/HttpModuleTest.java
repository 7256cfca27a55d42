package com.welvilin.zt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;
import com.zt.modules.http.InitHttpModule;
import com.zt.modules.http.TaskInfo;
import com.zt.modules.http.TaskQueue;
import com.zt.modules.http.subtask.TaskInfoDownloadImg;
import com.zt.modules.http.subtask.TaskInfoGet;
import com.zt.modules.http.subtask.TaskInfoPost;
import com.zt.modules.http.subtask.TaskInfoUpload;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The zt HTTP module runs GET, POST, upload and image tasks, and records and replays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpModuleTest {

	/**
	 * c=ztprobe selects the handler registered in setUp.
	 */
	private static final String URL = "http://203.0.113.1:8088/index.php?m=wapapi&c=ztprobe&_json=1";
	/**
	 * Capacity 4: add throws IllegalStateException if a fifth answer arrives while four are still
	 * untaken.
	 */
	private final BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);
	/**
	 * Fresh for each test instance, so each test's first probe echoes call 1. The echoed count
	 * tells a replayed answer from a fresh one.
	 */
	private final AtomicInteger calls = new AtomicInteger();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = Stub.server();
		server.on("ztprobe", "", r -> {
			calls.incrementAndGet();
			JSONObject echo = new JSONObject();
			echo.putAll(r.params);
			// status, method and call are put after the params, so they override params of the
			// same names.
			echo.put("status", 1);
			echo.put("method", r.method);
			echo.put("call", calls.get());
			for (String name : r.files.keySet()) {
				// The file bytes are decoded as UTF-8 so they can be compared with the string the
				// test wrote.
				echo.put("file_" + name, new String(r.files.get(name), "UTF-8"));
			}
			return echo;
		});
	}

	@After
	public void tearDown() {
		Context context = RuntimeEnvironment.getApplication();
		InitHttpModule.closeMockNetWork(context);
		TaskInfo.clearIRecordListener();
	}

	private TaskInfoGet get(String url) {
		return new TaskInfoGet(url, new TaskInfoGet.INotifyGETListener() {
			public void onNotifyGetDataOK(org.json.JSONObject json) {
				// Success and failure share the queue: a JSONObject on success, an Integer code on
				// failure.
				results.add(json);
			}

			public void onNotifyGetDataFailed(int errorCode) {
				results.add(errorCode);
			}
		});
	}

	private Object next() throws InterruptedException {
		Object o = results.poll(10, TimeUnit.SECONDS);
		// A null from poll means no listener fired within 10 s.
		assertNotNull("no answer", o);
		return o;
	}

	@Test
	public void getAndPostReachTheServerThroughTheSetting() throws Exception {
		// The GET pairs are added onto a url that has no query; the echo shows they arrive as
		// params.
		TaskQueue.getInstance().addTask(get("http://203.0.113.1:8088/index.php").addNameValuePairGet(new BasicNameValuePair("c", "ztprobe"))
				.addNameValuePairGet(new BasicNameValuePair("name", "微林")));
		org.json.JSONObject json = (org.json.JSONObject) next();
		assertEquals("GET", json.getString("method"));
		assertEquals("微林", json.getString("name"));

		TaskQueue.getInstance().addTask(new TaskInfoPost(URL, new TaskInfoPost.INotifyPostListener() {
			public void onNotifyPostDataOK(org.json.JSONObject json) {
				results.add(json);
			}

			public void onNotifyPostDataFailed(int errorCode) {
				results.add(errorCode);
			}
		}).addNameValuePairPost(new BasicNameValuePair("content", "你好 & 再见")));
		json = (org.json.JSONObject) next();
		assertEquals("POST", json.getString("method"));
		assertEquals("你好 & 再见", json.getString("content"));
	}

	@Test
	public void uploadSendsTheFileAndImageIsDecoded() throws Exception {
		File file = File.createTempFile("upload", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("图片内容".getBytes("UTF-8"));
		out.close();
		TaskQueue.getInstance().addTask(new TaskInfoUpload(URL, new TaskInfoUpload.INotifyUploadListener() {
			public void onNotifyPostDataOK(org.json.JSONObject json) {
				results.add(json);
			}

			public void onNotifyPostDataFailed(int errorCode) {
				results.add(errorCode);
			}
		}).addNameValuePairPost(new BasicNameValuePair("uid", "H1调用者"))
				.addNameValuePairUpload(new BasicNameValuePair("avatar", file.getAbsolutePath())));
		org.json.JSONObject json = (org.json.JSONObject) next();
		assertEquals("H1调用者", json.getString("uid"));
		assertEquals("图片内容", json.getString("file_avatar"));

		// A 6×4 image encoded as PNG with ImageIO; after the download only the decoded width is
		// checked.
		BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		// That path now answers with raw PNG bytes and an image/png type instead of JSON.
		server.onPath("/zt-probe.png", r -> new StubServer.Raw("image/png", png.toByteArray()));
		TaskQueue.getInstance().addTask(new TaskInfoDownloadImg("http://203.0.113.1:8088/zt-probe.png",
				new TaskInfoDownloadImg.INotifyImageListener() {
					public void onNotifyImageOK(Bitmap bitmap) {
						results.add(bitmap);
					}

					public void onNotifyImageFailed(int errorCode) {
						results.add(errorCode);
					}
				}));
		Bitmap bitmap = (Bitmap) next();
		assertEquals(6, bitmap.getWidth());
	}

	@Test
	public void failuresReachTheListenerWithTheirCode() throws Exception {
		TaskQueue.getInstance().addTask(get("http://203.0.113.1:8088/index.php?m=wapapi&c=nosuch&_json=1"));
		Object answer = next();
		// the stand-in answers 404 with a JSON body: GET does not check the status
		assertTrue(answer instanceof org.json.JSONObject);
		// A body of <html> is not JSON, and the GET listener then gets error code 102.
		server.onPath("/not-json", r -> "<html>");
		TaskQueue.getInstance().addTask(get("http://203.0.113.1:8088/not-json"));
		// 102 is boxed to an Integer, which equals the boxed code the listener queued.
		assertEquals(102, next());
	}

	@Test
	public void mockModeRecordsAcceptedAnswersAndReplaysThemByUrl() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// In mock mode an accepted answer is stored per full url with its GET pairs and served
		// again for the same url.
		InitHttpModule.openMockNetWork(context);
		TaskQueue.getInstance().addTask(probe("1"));
		assertEquals(1, ((org.json.JSONObject) next()).getInt("call"));
		// the same base url with other GET pairs is another request
		TaskQueue.getInstance().addTask(probe("2"));
		assertEquals("2", ((org.json.JSONObject) next()).getString("k"));
		TaskQueue.getInstance().addTask(probe("1"));
		// Still call 1: the answer came from the record, and the handler ran only twice.
		assertEquals("replayed, not asked again", 1, ((org.json.JSONObject) next()).getInt("call"));
		assertEquals(2, calls.get());

		InitHttpModule.closeMockNetWork(context);
		TaskQueue.getInstance().addTask(probe("1"));
		// With mock mode closed the request reaches the handler again, whose third run echoes 3.
		assertEquals(3, ((org.json.JSONObject) next()).getInt("call"));
		// No stray answer is left in the queue.
		assertFalse(results.size() > 0);
	}

	/** A GET the way the forum builds it: the base url and its GET pairs. */
	private TaskInfo probe(String k) {
		return get("http://203.0.113.1:8088/index.php").addNameValuePairGet(new BasicNameValuePair("m", "wapapi"))
				.addNameValuePairGet(new BasicNameValuePair("c", "ztprobe")).addNameValuePairGet(new BasicNameValuePair("k", k));
	}
}
