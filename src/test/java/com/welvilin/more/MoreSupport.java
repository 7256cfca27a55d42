package com.welvilin.more;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.welvilin.stub.Store;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support of the risk test, reminders and sharing: a signed-in user of the stand-in, client apps, pumping with the clock moving. */
final class MoreSupport {

	private MoreSupport() {
	}

	static void install(Context context, String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** Like Stub.pump, but also runs postDelayed work (the clock moves 100 ms a round). */
	static boolean pump(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	static boolean hasPoints(Store.User u, String title) {
		synchronized (u) {
			return u.points.stream().anyMatch(p -> title.equals(p.getString("title")));
		}
	}
}
