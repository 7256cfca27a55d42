/*
 * Turns each crash callback into a one-element JSON array holding the crash time, message, stack
 * trace text, a level and the app start value. When an endpoint is configured, it posts that array
 * as diagnostics data through the data sender on a new background thread. The nested Properties
 * subclass keeps crash records as files in the app cache directory, named by timestamp. It can
 * test a new crash against saved ones by reason and source line within a seven-day window.
 */
package com.networkbench.agent.impl.crash;

import android.content.Context;
import android.util.Log;

import com.networkbench.agent.impl.core.AgentConfig;
import com.networkbench.agent.impl.core.DataSender;
import com.networkbench.agent.impl.core.StringUtil;
import com.networkbench.agent.impl.exception.AgentException;
import com.networkbench.agent.impl.exception.ConnectionException;
import com.networkbench.agent.impl.exception.ResponseException;
import com.networkbench.agent.impl.exception.ServerErrorException;
import com.networkbench.agent.impl.logging.AgentLog;
import com.networkbench.agent.impl.logging.AgentLogManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter implements CrashCallback {
    private static final String TAG = "Gm" + CrashReporter.class.getSimpleName();
    private static final AgentLog logger = AgentLogManager.getAgentLog();
    private String sessionId;

    /**
     * Crash record stored as string properties, persisted to a file named crashInstance. followed
     * by its timestamp.
     */
    class CrashInstance extends Properties
    {

        private static final long serialVersionUID = 1L;
        private static final String FILE_PREFIX = "crashInstance.";
        private static final String KEY_REASON = "reason";
        private static final String KEY_SOURCE_LINE = "sourceLine";
        private static final String KEY_EVENT_TIME = "eventTime";
        private static final String KEY_TIMESTAMP = "timestamp";
        private static final String KEY_SESSION_ID = "sessionID";

        /**
         * The timestamp is kept as a decimal string and read back through getLongProperty.
         */
        CrashInstance(String reason, String sourceLine, long timestamp) {
            setProperty(KEY_REASON, reason);
            setProperty(KEY_SOURCE_LINE, sourceLine);
            setProperty(KEY_TIMESTAMP, String.valueOf(timestamp));
        }

        /**
         * Empty instance that load fills from a saved file.
         */
        private CrashInstance() {

        }

        /**
         * Returns null when no context is set; shouldReport and save use the result directly, so
         * the agent context must be available before either is called.
         */
        private File getCrashDir() {
        	Context context = AgentConfig.getInstance().getContext();
            if(context != null) {
            	return context.getCacheDir();	
            }

            return null;
        }

        /**
         * Returns true to report when no readable saved file matches. If the first matching file
         * is expired, it deletes that file and returns true. Otherwise it copies the saved
         * timestamp, session id and event time into this instance and returns false. Example:
         * saved timestamp 1000 and current timestamp 86401000 are one day apart, so the call
         * returns false.
         */
        boolean shouldReport() {
            FileFilter filter = new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().startsWith(FILE_PREFIX);
                }
            };

            boolean isSend = true;

            // listFiles gives null when the directory can't be listed; the check below treats that
            // like an empty directory.
            File[] crashFiles = getCrashDir().listFiles(filter);
            if (crashFiles == null || crashFiles.length < 1) {
                return isSend;
            }

            for (File file : crashFiles) {
                Log.d(TAG, "checking " + file.getAbsolutePath());
                CrashInstance loadedCrash = load(file);
                // Unreadable files and crashes with a different reason or source line are skipped,
                // not deleted.
                if (loadedCrash == null || !matches(loadedCrash)) {
                    continue;
                }
                if (isExpired(getTimestamp(), loadedCrash.getTimestamp())) {
                    if (!file.delete()) {
                        Log.d(TAG, "Failed to delete " + file.getAbsolutePath());
                    }
                    return isSend;
                }
                // Adopting the saved timestamp makes a later save write to the same file name as
                // the existing record.
                setProperty(KEY_TIMESTAMP, loadedCrash.getProperty(KEY_TIMESTAMP));
                setProperty(KEY_SESSION_ID, loadedCrash.getProperty(KEY_SESSION_ID));
                setProperty(KEY_EVENT_TIME, loadedCrash.getProperty(KEY_EVENT_TIME));
                return false;
            }
            return isSend;
        }

        private long getTimestamp() {
            return getLongProperty(KEY_TIMESTAMP);
        }

        boolean isDuplicate(CrashInstance instance) {
            return (matches(instance) && !isExpired(getTimestamp(), instance.getTimestamp()));
        }

        /**
         * A null reason or source line on this instance acts as a wildcard, so an instance with
         * neither matches any non-null instance.
         */
        boolean matches(CrashInstance instance) {
            if (instance == null) {
                return false;
            }

            String reason = getProperty(KEY_REASON);
            if (reason != null && !reason.equals(instance.getProperty(KEY_REASON))) {
                return false;
            }

            String sourceLine = getProperty(KEY_SOURCE_LINE);
            if (sourceLine != null && !sourceLine.equals(instance.getProperty(KEY_SOURCE_LINE))) {
                return false;
            }
            return true;
        }

        // Two timestamps at least seven days (604800000 ms) apart count as expired
        private boolean isExpired(long mCurrentTime, long lastSavedTime) {
            // The absolute difference is taken, so argument order doesn't matter; a gap of exactly
            // 604800000 counts as expired.
            long time = mCurrentTime - lastSavedTime;
            if (time < 0)
                time = time * -1;

            if (time < 604800000)
                return false;

            return true;
        }

        /**
         * Returns null on any failure, such as a missing file or malformed properties.
         */
        private CrashInstance load(File file) {
            CrashInstance result = null;
            FileInputStream in = null;
            try {
                result = new CrashInstance();
                in = new FileInputStream(file);
                result.load(in);
            } catch (Exception e) {
                result = null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
            return result;
        }

        /**
         * Overwrites any existing record with the same timestamp; returns false instead of
         * throwing when writing fails.
         */
        private boolean save() {
            File crashDir = getCrashDir();
            FileOutputStream out = null;
            try {
                File crashFile = new File(crashDir.getAbsolutePath() + File.separator
                        + FILE_PREFIX + getProperty(KEY_TIMESTAMP));
                out = new FileOutputStream(crashFile);
                store(out, null);
                return true;
            } catch (Exception e) {
                Log.d(TAG, "Failed to save crash file", e);
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

        /**
         * A missing or non-numeric value yields 0, since parseLong's exception is swallowed.
         */
        private long getLongProperty(String key) {
            long result = 0;
            try {
                result = Long.parseLong(getProperty(key));
            } catch (Exception e) {
            }
            return result;
        }
    }

    /**
     * The session id is only passed to getSourceLine for the debug log in reportCrash.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public CrashReporter() {
    }

    /**
     * JSON errors while building the report are printed and dropped, so nothing is sent for that
     * crash.
     */
    @Override
    public void onCrash(Thread t, Throwable e, long crashTime) {
        logger.debug("notifycrash");
        try {
            reportCrash(t, e, crashTime);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Synchronized so simultaneous crash callbacks build their reports one at a time; the network
     * send runs on its own thread outside this lock.
     */
    private synchronized void reportCrash(Thread t, Throwable e, long crashTime) throws JSONException {

        CrashTrace crash = new CrashTrace(t, e);
        logger.debug("report crash");
        logger.debug(crash.getCrashMessage());
        logger.debug("line:" + crash.getSourceLine(sessionId) + crashTime);
        logger.debug(crash.getStackTrace(0).toString());
        final Context context = AgentConfig.getInstance().getContext();
        final JSONArray jsonArray = new JSONArray();
        JSONObject json = new JSONObject();

        json.put("timestamp", crashTime);
        json.put("message", crash.getCrashMessage());
        json.put("log", crash.getStackTrace(0).toString());
        json.put("level", 3);
        json.put("appstart", AgentConfig.getInstance().getAppStart());

        jsonArray.put(json);

        final String endpoint = AgentConfig.getInstance().getEndpoint();

        // Without an endpoint the built report is discarded.
        if (StringUtil.isEmpty(endpoint)) {
            return;
        }

        // Each crash starts its own sender thread; send failures are only printed, with no retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DataSender.getInstance(context).send(context, DataSender.DataType.mobileDiagnosticsData, endpoint, jsonArray.toString());
                } catch (InterruptedIOException e) {
                    e.printStackTrace();
                } catch (ResponseException e) {
                    e.printStackTrace();
                } catch (ServerErrorException e) {
                    e.printStackTrace();
                } catch (ConnectionException e) {
                    e.printStackTrace();
                } catch (AgentException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
