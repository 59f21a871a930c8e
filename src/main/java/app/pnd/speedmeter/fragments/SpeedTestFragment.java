/*
 * Runs a three-step measurement when the button is pressed: a worker thread times a TCP connect
 * for the ping, then the main thread starts a download and, when that completes, an upload. Each
 * step hands off through the main-looper handler, so ping, download and upload are written in that
 * order. They are read together in finishTest, which saves them to preferences and the database,
 * broadcasts the change and opens CallPlayerComplete. Any error goes through fail, which posts a
 * reset of the gauge and the button to the main thread.
 */
package app.pnd.speedmeter.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.activities.CallPlayerComplete;
import app.pnd.speedmeter.database.SpeedTestDBAdapter;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.utils.AppConstants;
import app.pnd.speedmeter.utils.AppUtil;
import app.pnd.speedmeter.utils.LanguageDB;
import app.pnd.speedmeter.utils.SpeedMeter;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;
import fr.bmartel.speedtest.model.SpeedTestMode;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Measures ping, download and upload against the speed-test server that SpeedIntentService uses,
 * moving the gauge as data flows, then stores the result and opens CallPlayerComplete.
 */
public class SpeedTestFragment extends Fragment {
    /**
     * The hosting activity, not this fragment, calls startActivityForResult with this code, so the
     * activity's onActivityResult receives it.
     */
    public static final int REQUEST_COMPLETE = 101;
    private static final String DOWNLOAD_URL = "http://speedtest.example/speedtest/assets/speedtest/TNFVUFmUEAgu7VOMAaR1QgNZEmmRcvAw.txt";
    private static final String UPLOAD_URL = "http://speedtest.example/speedtest/";
    /**
     * 1 MiB of generated data per upload.
     */
    private static final int UPLOAD_SIZE_IN_BYTES = 1048576;
    /**
     * In milliseconds: the limit for the ping's connect and for the speed-test socket's reads.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Worker threads and the speed-test listener post here, so every view change runs on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SpeedMeter speedMeter;
    private Button btnStartTest;
    private TextView tvPingValue, tvDownloadValue, tvUploadValue;
    /**
     * Picks which analytics event a press sends: the first press logs the test event, every later
     * one the test-again event. It is set before the network check, so a press with no network
     * also counts.
     */
    private boolean hasTested;
    /**
     * Text values for the current run, speeds in Mbps; each one is overwritten by the next run.
     */
    private String ping, download, upload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_speed_test, container, false);
        speedMeter = new SpeedMeter(getActivity());
        ((FrameLayout) view.findViewById(R.id.meterLayout)).addView(speedMeter);
        tvPingValue = view.findViewById(R.id.tvPingValue);
        tvDownloadValue = view.findViewById(R.id.tvDownloadValue);
        tvUploadValue = view.findViewById(R.id.tvUploadValue);
        btnStartTest = view.findViewById(R.id.btnStartTest);
        btnStartTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
        return view;
    }

    private void startTest() {
        AppUtil.onClickButtonFirebaseAnalytics(getActivity(), hasTested
                ? AppConstants.FIREBASE_INTERNET_SPEED_TESTAGAIN_BUTTON_CLICK
                : AppConstants.FIREBASE_INTERNET_SPEED_TEST_BUTTON_CLICK);
        hasTested = true;
        if (!AppUtil.isInternetConnected(getActivity())) {
            Toast.makeText(getActivity(), LanguageDB.strNoNetworkConnection, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled until finishTest or fail re-enables it, so a second run cannot overlap the
        // first.
        btnStartTest.setEnabled(false);
        tvPingValue.setText("");
        tvDownloadValue.setText("");
        tvUploadValue.setText("");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The ping step opens a socket, and Android forbids network access on the main
                // thread.
                measurePing();
            }
        }).start();
    }

    /**
     * The time to open a connection to the server, in ms.
     */
    private void measurePing() {
        try {
            URL url = new URL(DOWNLOAD_URL);
            // Only the TCP handshake is timed: no request is sent. A connect that takes 42 ms
            // gives ping "42", shown as "42 ms".
            long start = System.currentTimeMillis();
            try (Socket socket = new Socket()) {
                // The port is the URL scheme's default, 80 for http. An unknown host or a connect
                // slower than TIMEOUT throws, and the catch below stops the run before the
                // download.
                socket.connect(new InetSocketAddress(url.getHost(), url.getDefaultPort()), TIMEOUT);
            }
            ping = String.valueOf(System.currentTimeMillis() - start);
        } catch (Exception e) {
            fail(e.toString());
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvPingValue.setText(ping + " ms");
                // The download starts only after the ping has been shown, so the two measurements
                // never overlap.
                startTransfer(SpeedTestMode.DOWNLOAD);
            }
        });
    }

    private void startTransfer(final SpeedTestMode mode) {
        // Each direction gets its own socket and listener, so a late download event cannot reach
        // the upload's latch.
        final SpeedTestSocket speedTestSocket = new SpeedTestSocket();
        speedTestSocket.setSocketTimeout(TIMEOUT);
        // The socket can report progress or an error after completion: those change nothing.
        final CountDownLatch completed = new CountDownLatch(1);
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onCompletion(final SpeedTestReport report) {
                // Counted down before the result is posted: progress runnables that run after this
                // point see a count of 0 and no longer move the gauge.
                completed.countDown();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == SpeedTestMode.DOWNLOAD) {
                            download = showSpeed(report, tvDownloadValue);
                            // Chains the upload from inside the main-thread runnable, after the
                            // download text is set.
                            startTransfer(SpeedTestMode.UPLOAD);
                        } else {
                            upload = showSpeed(report, tvUploadValue);
                            finishTest();
                        }
                    }
                });
            }

            @Override
            public void onProgress(float percent, final SpeedTestReport report) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null view moves the gauge only; the value fields are filled by
                        // onCompletion.
                        if (completed.getCount() > 0) showSpeed(report, null);
                    }
                });
            }

            /**
             * The upload's writer also fails when its reader has the server's answer and closes the
             * socket and the writer's threads, just before that reader reports completion: wait for it,
             * through those interrupts.
             */
            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
                // Waits up to 1000 ms for completion; fail runs only if the transfer still hasn't
                // completed by then.
                if (!AppUtil.awaitThroughInterrupts(completed, 1000)) fail(speedTestError + " " + errorMessage);
            }
        });
        // The socket connects on the calling thread, and Android allows no network on the main one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mode == SpeedTestMode.DOWNLOAD) {
                    speedTestSocket.startDownload(DOWNLOAD_URL);
                } else {
                    speedTestSocket.startUpload(UPLOAD_URL, UPLOAD_SIZE_IN_BYTES);
                }
            }
        }).start();
    }

    /**
     * Stored speeds are Mbps text, with 1024 kbit to the Mbit as AppUtil.convertMbpsToKbps has it.
     */
    private static String toMbps(SpeedTestReport report) {
        // Divides by 1024 twice: a rate of 8,388,608 bit/s gives "8.00". Locale.US keeps the
        // decimal point a dot, so the stored text can be parsed later.
        return String.format(Locale.US, "%.2f", report.getTransferRateBit().doubleValue() / 1024 / 1024);
    }

    /**
     * Moves the gauge and, given a view, shows the speed there in the unit chosen in settings.
     * Returns the speed as Mbps text.
     */
    private String showSpeed(SpeedTestReport report, TextView textView) {
        String mbps = toMbps(report);
        // Still returns the speed when the fragment is detached, so the chain keeps its values
        // even though no view is touched.
        if (!isAdded()) return mbps;
        // The gauge takes kbit/s, so the bit rate is divided by 1024 once.
        speedMeter.calculateAngleOfDeviation(report.getTransferRateBit().floatValue() / 1024, mbps);
        if (textView != null) {
            String unit = SharedPreferenceManager.getSpeedUnit(getActivity());
            // Kbps is matched ignoring case and converted from the Mbps text; any other unit shows
            // the Mbps value with that unit's name.
            textView.setText((unit.equalsIgnoreCase("Kbps") ? AppUtil.convertMbpsToKbps(mbps) : mbps) + " " + unit);
        }
        return mbps;
    }

    private void finishTest() {
        // A run that ends after the user has left the page is neither stored nor shown.
        if (!isAdded()) return;
        btnStartTest.setEnabled(true);
        SharedPreferenceManager.setPingSpeed(ping, getActivity());
        SharedPreferenceManager.setDownloadSpeed(download, getActivity());
        SharedPreferenceManager.setUploadSpeed(upload, getActivity());
        // Day, short month, year and a 12-hour time with AM or PM, in US month names.
        String dateTime = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date());
        new SpeedTestDBAdapter(getActivity()).addSpeedTest(ping, download, upload, dateTime,
                AppUtil.checkNetworkStatus(getActivity()));
        // Tells receivers of AppConstants.BROAD_CAST that a new result has been stored.
        getActivity().sendBroadcast(new Intent(AppConstants.BROAD_CAST));
        Intent intent = new Intent(getActivity(), CallPlayerComplete.class);
        intent.putExtra("Download", download + " Mbps");
        intent.putExtra("Upload", upload + " Mbps");
        getActivity().startActivityForResult(intent, REQUEST_COMPLETE);
    }

    private void fail(final String message) {
        // Called from worker and socket threads, so the reset is posted to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) return;
                btnStartTest.setEnabled(true);
                // Drops the needle back to zero, so a half-finished run doesn't leave a speed on
                // the gauge.
                speedMeter.calculateAngleOfDeviation(0, "0");
                Toast.makeText(getActivity(), "Speed test failed: " + message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
