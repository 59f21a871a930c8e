/*
 * Measures network speed on each start and reports it in a notification. onHandleIntent, on the
 * IntentService worker thread, first runs a hand-written multipart file POST and a byte-by-byte
 * download, both blocking and only posting status messages to handler. It then starts a
 * SpeedTestSocket download whose completion starts a SpeedTestSocket upload, and the upload's
 * completion posts a notification with both megabit figures. The latch measured, made just before
 * the socket download, holds onHandleIntent until that upload completes or either socket run
 * reports an error. Both socket callbacks share the kbps and mbps fields.
 */
package app.pnd.speedmeter.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.newnotification.NotificationValue;
import app.pnd.speedmeter.utils.AppUtil;
import app.pnd.speedmeter.utils.Utility;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.concurrent.CountDownLatch;

/**
 * IntentService hands each start to one worker thread, one intent at a time, and stops itself once
 * no intents remain after onHandleIntent returns, which is why that method blocks on the latch.
 */
public class SpeedIntentService extends IntentService {
    /**
     * byte to kilobit ratio: {1024*1024}/{1024*8} = 128
     */
    private static final double BYTE_TO_KILOBIT = 1.0 / 128;
    /**
     * Dividing by this, as the log lines do with megabits, multiplies by 1024 and turns megabits
     * back into kilobits.
     */
    private static final double KILOBIT_TO_MEGABIT = 1.0 / 1024;

    /**
     * Interval in milliseconds between progress updates
     */
    private static final int UPDATE_THRESHOLD = 300;
    /**
     * 1024 * 1024 bytes: the denominator of the download progress figure and the byte count that
     * getUploadingSpeedLatest asks SpeedTestSocket to upload.
     */
    private static final int EXPECTED_SIZE_IN_BYTES = 1048576;

    private String displaySpeedUnit = "";

    /**
     * kbps and mbps are written by both socket completion callbacks on library threads;
     * getUploadingSpeedLatest zeroes them before starting the upload, after the download callback
     * has used them.
     */
    private double kbps, mbps, mDownloadSpeed, mUploadSpeedKbps, mUploadSpeedMbps;


    /**
     * Both the hand-made download loop and the SpeedTestSocket download fetch this URL; uploadURL
     * below is the POST target of both upload paths.
     */
    private String downloadURL = "http://speedtest.example/speedtest/assets/speedtest/TNFVUFmUEAgu7VOMAaR1QgNZEmmRcvAw.txt";
    private String uploadURL = "http://speedtest.example/speedtest/";

    /**
     * Values for Message.what in the messages posted to handler; arg1 and arg2 carry byte counts
     * or a progress figure depending on the sender.
     */
    private final int PING_STATUS = 0;
    private final int DOWNLOAD_STATUS = 1;
    private final int UPLOAD_STATUS = 2;
    private final int UPDATE_STATUS = 3;
    private final int TESTING_PING = 4;
    private final int NO_NETWORK = 5;
    private final int FILE_NOT_FOUND = 6;
    private int id;
    private DecimalFormat decimalFormat;
    /**
     * Released when the notification is posted or a measurement fails, so the service stays
     * started until then.
     */
    private CountDownLatch measured;

    /**
     * Set from the "refresh" extra of each handled intent and logged.
     */
    String toastMsg = "";
    private String CHANNEL_NAME = "InternetSpeedTest";
    private String NOTIFICATION_CHANNEL_DISCRIPTION = "InternetSpeedTest Notification";

    public SpeedIntentService() {
        // The name passed to IntentService names its worker thread.
        super("SpeedIntentService");
        System.out.println("AlarmReceiver.onReceive....1111");
    }

    @Override
    public void onCreate() {

        // A service started through startForegroundService must call startForeground within a
        // short time or the system stops it with an error; doing it here, before any intent is
        // handled, meets that with notification id 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //------------HERE WE HAVE TO MAKE NOTIFICATION
            super.startForeground(10, getOreoRunningNotification(this));
        }

        super.onCreate();
    }

    //---------------HERE WE MAKE NOTIFCATION

    /**
     * The notification a service started with startForegroundService shows, on the check's channel.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Notification getOreoRunningNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case the channel step is skipped and the
        // notification is still built.
        if (notificationManager != null)
            addChannel(context, notificationManager);


        // Uses NotificationValue.CHANNEL_NAME, the same id addChannel registers; only the small
        // icon is set, so the notification carries no text of its own.
        Notification notification = new NotificationCompat.Builder(context, NotificationValue.CHANNEL_NAME)
                .setSmallIcon(R.drawable.status_app_icon).build();
        return notification;
    }

    /**
     * adding a notification channel
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void addChannel(Context context, NotificationManager notificationManager) {
        // Channels are keyed by id, so calling this on every service creation does not add a
        // second channel; the app name is the user-visible channel name.
        NotificationChannel channel = new NotificationChannel(NotificationValue.CHANNEL_NAME, context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen without its content.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Handler bound to the looper of the thread that creates the service; it acts on no message,
     * so every status sent below has no effect.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped, so onHandleIntent returns at once and no measurement runs.
        if (intent != null) {

            System.out.println("AlarmReceiver.onReceive....222" + intent.getStringExtra("refresh"));

            toastMsg = intent.getStringExtra("refresh");

            Log.i("Alarm", "Alarm::onHandleIntent:" + toastMsg);
            decimalFormat = new DecimalFormat("##.##");

            // These two run synchronously on this thread, in this order, each returning only once
            // its transfer finishes or fails; their speeds go only to handler.
            getUploadSpeed();
            getDownloadSpeed();
            // The latch must exist before getDownloadData starts, because its error callback and
            // the upload callbacks count it down from library threads; with a count of one, the
            // first countDown releases the wait.
            measured = new CountDownLatch(1);
            getDownloadData();
            try {
                // There is no timeout: the wait ends only on a countDown or an interrupt, and the
                // service stays alive until then.
                measured.await();
            } catch (InterruptedException e) {
                // On interrupt the exception is logged and onHandleIntent returns without waiting
                // further.
                Log.e("Speed", "Excpetion" + e);
            }
        }
    }

    /**
     * Downloads downloadURL byte by byte and times it: each update interval posts UPDATE_STATUS
     * with the speed over that interval, the end posts DOWNLOAD_STATUS for the bytes since the
     * last update, and an I/O failure posts NO_NETWORK.
     */
    private void getDownloadSpeed() {

        String request = downloadURL;
        InputStream stream = null;
        // loopDiff starts at 1, so an empty response gives calculateSpeed(1, 1), 1000 bytes per
        // second, rather than a division by 0; updateStep starts at 1 and is incremented before
        // use, so the first interval counts one byte more than was read.
        long downloadBytesCount = 0, loopDiff = 1;
        long timeStart = System.currentTimeMillis(), loopUpdateStart = timeStart;
        int updateStep = 1;

        try {
            URL url = new URL(request);

            URLConnection con = url.openConnection();

            // Disable caches
            con.setUseCaches(false);

            stream = con.getInputStream();

            // Read one byte at a time
            int read;

            // read() returns one byte as 0 to 255, or -1 at the end of the stream, so each byte
            // costs one call.
            while ((read = stream.read()) != -1) {

                downloadBytesCount++;
                updateStep++;

                // update every 300 ms; updateStep is reset after each update
                if (loopDiff >= UPDATE_THRESHOLD) {

                    //update
                    int progressPercentage = (int) ((downloadBytesCount / (double) EXPECTED_SIZE_IN_BYTES) * 150);

                    Message msgUpdate = Message.obtain(handler, UPDATE_STATUS, calculateSpeed(loopDiff, updateStep));
                    msgUpdate.arg1 = progressPercentage;
                    // arg2 takes the running byte count cast to int.
                    msgUpdate.arg2 = (int) downloadBytesCount;
                    handler.sendMessage(msgUpdate);

                    //reset temp counters
                    updateStep = 0;
                    loopUpdateStart = System.currentTimeMillis();
                }
                // Measured after every byte, so loopDiff is the time since the last update or,
                // before any update, since the start.
                loopDiff = System.currentTimeMillis() - loopUpdateStart;
            }

            //download process completed, if speed wasn't notified in a while
            Message msg = Message.obtain(handler, DOWNLOAD_STATUS, calculateSpeed(loopDiff, updateStep));
            msg.arg1 = (int) downloadBytesCount;
            handler.sendMessage(msg);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();

            Message msgError = Message.obtain(handler, NO_NETWORK);
            handler.sendMessage(msgError);

        } finally {
            try {
                // stream stays null if opening the connection failed, so the close is guarded.
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    /**
     * Snaps a kilobit speed to a band: it stores the band's drawable in id and overwrites kilobits
     * with the band's value, e.g. 45 gives kb40 and 40, and 1015 gives kb1020 and 1020. Any value
     * in no band, such as 5, 230, 290 or 2000, takes the last branch and gets kb0 and 0. It
     * changes and returns the same object.
     */
    private SpeedInfo getDrawableIcon(SpeedInfo speedinfo) {

        if (speedinfo.kilobits > 10 && speedinfo.kilobits <= 50) {
            speedinfo.id = R.drawable.kb40;
            speedinfo.kilobits = 40;
        } else if (speedinfo.kilobits > 50 && speedinfo.kilobits <= 100) {
            speedinfo.id = R.drawable.kb80;
            speedinfo.kilobits = 80;
        } else if (speedinfo.kilobits > 100 && speedinfo.kilobits <= 150) {
            speedinfo.id = R.drawable.kb130;
            speedinfo.kilobits = 130;
        } else if (speedinfo.kilobits > 150 && speedinfo.kilobits <= 200) {
            speedinfo.id = R.drawable.kb160;
            speedinfo.kilobits = 160;
        } else if (speedinfo.kilobits > 200 && speedinfo.kilobits <= 220) {
            speedinfo.id = R.drawable.kb210;
            speedinfo.kilobits = 210;
        } else if (speedinfo.kilobits > 240 && speedinfo.kilobits <= 280) {
            speedinfo.id = R.drawable.kb280;
            speedinfo.kilobits = 280;
        } else if (speedinfo.kilobits > 300 && speedinfo.kilobits <= 350) {
            speedinfo.id = R.drawable.kb320;
            speedinfo.kilobits = 320;
        } else if (speedinfo.kilobits > 350 && speedinfo.kilobits <= 380) {
            speedinfo.id = R.drawable.kb360;
            speedinfo.kilobits = 360;
        } else if (speedinfo.kilobits > 380 && speedinfo.kilobits <= 420) {
            speedinfo.id = R.drawable.kb400;
            speedinfo.kilobits = 400;
        } else if (speedinfo.kilobits > 420 && speedinfo.kilobits <= 450) {
            speedinfo.id = R.drawable.kb450;
            speedinfo.kilobits = 450;
        } else if (speedinfo.kilobits > 450 && speedinfo.kilobits <= 500) {
            speedinfo.id = R.drawable.kb470;
            speedinfo.kilobits = 470;
        } else if (speedinfo.kilobits > 500 && speedinfo.kilobits <= 550) {
            speedinfo.id = R.drawable.kb530;
            speedinfo.kilobits = 530;
        } else if (speedinfo.kilobits > 550 && speedinfo.kilobits <= 600) {
            speedinfo.id = R.drawable.kb570;
            speedinfo.kilobits = 570;
        } else if (speedinfo.kilobits > 600 && speedinfo.kilobits <= 650) {
            speedinfo.id = R.drawable.kb620;
            speedinfo.kilobits = 620;
        } else if (speedinfo.kilobits > 650 && speedinfo.kilobits <= 700) {
            speedinfo.id = R.drawable.kb680;
            speedinfo.kilobits = 680;
        } else if (speedinfo.kilobits > 700 && speedinfo.kilobits <= 750) {
            speedinfo.id = R.drawable.kb720;
            speedinfo.kilobits = 720;
        } else if (speedinfo.kilobits > 750 && speedinfo.kilobits <= 800) {
            speedinfo.id = R.drawable.kb780;
            speedinfo.kilobits = 780;
        } else if (speedinfo.kilobits > 800 && speedinfo.kilobits <= 850) {
            speedinfo.id = R.drawable.kb820;
            speedinfo.kilobits = 820;
        } else if (speedinfo.kilobits > 850 && speedinfo.kilobits <= 900) {
            speedinfo.id = R.drawable.kb880;
            speedinfo.kilobits = 880;
        } else if (speedinfo.kilobits > 900 && speedinfo.kilobits <= 950) {
            speedinfo.id = R.drawable.kb940;
            speedinfo.kilobits = 940;
        } else if (speedinfo.kilobits > 950 && speedinfo.kilobits <= 1000) {
            speedinfo.id = R.drawable.kb960;
            speedinfo.kilobits = 960;
        } else if (speedinfo.kilobits > 1000 && speedinfo.kilobits <= 1010) {
            speedinfo.id = R.drawable.kb1010;
            speedinfo.kilobits = 1010;
        } else if (speedinfo.kilobits > 1010 && speedinfo.kilobits <= 1020) {
            speedinfo.id = R.drawable.kb1020;
            speedinfo.kilobits = 1020;
        } else {
            speedinfo.id = R.drawable.kb0;
            speedinfo.kilobits = 0;
        }
        return speedinfo;
    }

    /**
     * timecount is in milliseconds and diffLenght in bytes.
     */
    private SpeedInfo calculateSpeed(long timecount, long diffLenght) {


        // Fields default to 0, so a failed division returns an all-zero result.
        SpeedInfo speedInfo = new SpeedInfo();
        try {
            // The multiply runs before the division, so 500 bytes in 300 ms gives 1666. A zero
            // timecount raises ArithmeticException, which the catch swallows.
            long bytesPerSec = 1000L * diffLenght / timecount;
            // Continuing the example, 1666 bytes per second times 1/128 gives about 13.02
            // kilobits, and dividing by 1024 gives about 0.0127 megabits.
            double kilobits = bytesPerSec * BYTE_TO_KILOBIT;
            double megabits = kilobits * KILOBIT_TO_MEGABIT;
            // downloadSpeed holds bytes per second on this path.
            speedInfo.downloadSpeed = bytesPerSec;
            speedInfo.kilobits = kilobits;
            speedInfo.megabits = megabits;
        } catch (Exception e) {
            // a zero time count leaves the default values
        }
        return speedInfo;
    }


    /**
     * Uploads the file at Utility.File_PATH as a multipart POST to uploadURL, timed like
     * getDownloadSpeed: UPDATE_STATUS with total bytes in arg1 each interval, UPLOAD_STATUS at the
     * end, and FILE_NOT_FOUND or NO_NETWORK on failure.
     */
    private void getUploadSpeed() {
        FileInputStream fStream = null;
        long uploadBytes = 0, loopDiff = 1,
                timeStart = System.currentTimeMillis(), loopUpdateStart = timeStart;
        // uploadBytes and updateStep count the bytes sent, in all and since the last update.
        int bufferSize, updateStep = 0;
        byte[] buffer;

        HttpURLConnection con;


        /* Maximum Buffer Size */
        int maxBufferSize = 8;
        try {

            // file to upload
            fStream = new FileInputStream(new File(Utility.File_PATH));

            // open a URL connection
            URL url = new URL(uploadURL);

            // Open a HTTP connection to the URL
            con = (HttpURLConnection) url.openConnection();

            con.setDoInput(true); // Allow Inputs
            con.setDoOutput(true); // Allow Outputs
            con.setUseCaches(false); // Don't use a Cached Copy
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");

            // The boundary "*****" here must match the delimiter lines written before and after
            // the file data.
            con.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + "*****");

            DataOutputStream dos = new DataOutputStream(con.getOutputStream());

            dos.writeBytes("--" + "*****" + "\r\n");
            dos.writeBytes("Content-Disposition: post-data; name=uploadedfile;filename=" + Utility.File_PATH + "" + "\r\n");

            dos.writeBytes("\r\n");

            // create a buffer of maximum size
            bufferSize = Math.min(fStream.available(), maxBufferSize);
            buffer = new byte[bufferSize];

            // read file and write it into form...

            int bytesRead = fStream.read(buffer, 0, bufferSize);

            // With a zero-length buffer the read returns 0; forcing 8 enters the loop once,
            // counting 8 bytes but writing min(8, 0) = 0 of them, and the next zero-length read
            // ends it. For other files, read returns -1 at the end and the loop stops.
            if (bytesRead == 0) {
                bytesRead = maxBufferSize;
            }

            // Restarts the timer after the headers are written, so only file data is timed.
            loopUpdateStart = System.currentTimeMillis();

            while (bytesRead > 0) {
                uploadBytes += bytesRead;
                updateStep += bytesRead;
                // bytesRead exceeds bufferSize only in the forced case above, so the min keeps the
                // write within the buffer.
                dos.write(buffer, 0, Math.min(bytesRead, bufferSize));

                // Reads the next chunk before the timing check, so the check's loopDiff is from
                // the previous pass.
                bytesRead = fStream.read(buffer, 0, bufferSize);

                if (loopDiff >= UPDATE_THRESHOLD) {
                    //update
                    Message msgUpdate = Message.obtain(handler, UPDATE_STATUS, calculateSpeed(loopDiff, updateStep));
                    msgUpdate.arg1 = (int) uploadBytes;
                    handler.sendMessage(msgUpdate);

                    //reset temp counters
                    updateStep = 0;
                    loopUpdateStart = System.currentTimeMillis();
                }

                loopDiff = System.currentTimeMillis() - loopUpdateStart;
            }

            // send multipart form data necesssary after file data...
            dos.writeBytes("\r\n");
            dos.writeBytes("--" + "*****" + "--" + "\r\n");

            // fStream is closed again in finally; a second close of a FileInputStream has no
            // effect.
            fStream.close();

            dos.flush();

            dos.close();

            //end upload process
            Message msg = Message.obtain(handler, UPLOAD_STATUS, calculateSpeed(loopDiff, updateStep));
            handler.sendMessage(msg);

        } catch (FileNotFoundException e) {
            System.out.println("FILE_NOT_FOUND " + e);
            e.printStackTrace();

            Message msgError = Message.obtain(handler, FILE_NOT_FOUND);
            handler.sendMessage(msgError);

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException ioe) {
            ioe.printStackTrace();

            Message msgError = Message.obtain(handler, NO_NETWORK);
            handler.sendMessage(msgError);
        } finally {
            try {
                if (fStream != null) {
                    fStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

    }


    /**
     * Starts the SpeedTestSocket download of downloadURL and returns at once; the listener carries
     * the rest of the check forward.
     */
    public void getDownloadData() {
        SpeedTestSocket speedTestSocket = new SpeedTestSocket();

        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onCompletion(final SpeedTestReport report) {
                // called when download/upload is complete

                double bitsPerSecond = report.getTransferRateBit().doubleValue();
                // The rate in bits per second is divided by 1024 twice: 8388608 bits per second
                // gives 8192 kbps and 8 mbps.
                kbps = bitsPerSecond / 1024;
                mbps = kbps / 1024;

                final SpeedInfo speedInfo = new SpeedInfo();

                try {
                    // Example: 2.5 kbps gives 2500.
                    long bytesPerSec = (long) (kbps * 1000);
                    speedInfo.downloadSpeed = bytesPerSec;
                    speedInfo.kilobits = kbps;
                    speedInfo.megabits = mbps;

                    Log.i("Speed", speedInfo.kilobits + "::Speed:" + speedInfo.megabits / KILOBIT_TO_MEGABIT);

                    Log.d("SpeedTestFragment", "Hello onCompletion download 00444noti " + speedInfo.megabits);
                } catch (Exception e) {
                    Log.e("Speed", "Excpetion" + e);
                }
                Message msgUpdate = Message.obtain(handler, DOWNLOAD_STATUS, speedInfo);
                handler.sendMessage(msgUpdate);

                // The upload starts from this callback with the download's megabits, and the latch
                // is not counted down here, so onHandleIntent keeps waiting through the upload.
                getUploadingSpeedLatest(speedInfo.megabits);
            }

            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {

                // called when a download/upload error occur
                measured.countDown();
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                // called to notify download/upload progress
            }
        });
        // The transfer starts here. The callbacks above fire later on the library's own threads,
        // while onHandleIntent waits for them.
        speedTestSocket.startDownload(downloadURL);
    }

    /**
     * Logs each broadcast it receives and does nothing more.
     */
    private class CancelUploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("Button click receiver", "clicked");
        }
    }

    /**
     * Measures upload speed with SpeedTestSocket and shows it in the notification beside
     * datadownload, the megabits from the first run.
     */
    private void getUploadingSpeedLatest(double datadownload) {

        // Cleared so the download's values do not sit in the shared fields before the upload
        // callback sets them.
        kbps = 0.0;
        mbps = 0.0;
        // A fresh socket, so the upload's listener is the only one attached to it.
        SpeedTestSocket speedTestSocket = new SpeedTestSocket();
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onCompletion(final SpeedTestReport report) {
                // called when download/upload is complete

                double bitsPerSecond = report.getTransferRateBit().doubleValue();
                kbps = bitsPerSecond / 1024;
                mbps = kbps / 1024;

                final SpeedInfo speedInfo = new SpeedInfo();

                try {
                    long bytesPerSec = (long) (kbps * 1000);
                    speedInfo.downloadSpeed = bytesPerSec;
                    speedInfo.kilobits = kbps;
                    speedInfo.megabits = mbps;
                    Log.i("Speed", speedInfo.kilobits + "::Speed:" + speedInfo.megabits / KILOBIT_TO_MEGABIT);
                    Log.d("SpeedTestFragment", "Hello onCompletion 00444noti " + speedInfo.megabits + " " + datadownload);

                    // The figures are passed as String.valueOf of the raw doubles, e.g. "8.0" and
                    // "1.953125", without rounding. This is inside the try, so a failure here is
                    // logged and the latch is still counted down below.
                    NotificationValue.show_new_Notification(getApplicationContext(), String.valueOf(datadownload), String.valueOf(speedInfo.megabits));

                } catch (Exception e) {
                    Log.e("Speed", "Excpetion" + e);
                }
                Message msgUpdate = Message.obtain(handler, UPLOAD_STATUS, speedInfo);
                handler.sendMessage(msgUpdate);
                // Releases onHandleIntent, letting the service finish.
                measured.countDown();
            }

            /**
             * The upload's writer also fails when its reader has the server's answer and closes the
             * socket and the writer's threads, just before that reader reports completion: wait for
             * it, through those interrupts.
             */
            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
                // called when a download/upload error occur
                AppUtil.awaitThroughInterrupts(measured, 1000);
                // If the completion has already counted the latch down, this extra countDown
                // leaves it at zero and has no effect.
                measured.countDown();
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                // called to notify download/upload progress
            }
        });
        // Uploads EXPECTED_SIZE_IN_BYTES, 1048576 bytes, to uploadURL; the callbacks above fire
        // later on library threads.
        speedTestSocket.startUpload(uploadURL, EXPECTED_SIZE_IN_BYTES);
    }

    /**
     * Result holder for calculateSpeed and the socket callbacks. kilobits and megabits are rates.
     * downloadSpeed is bytes per second from calculateSpeed, or kbps times 1000 from the socket
     * callbacks. id is a drawable set only by getDrawableIcon.
     */
    private static class SpeedInfo {
        public double kilobits = 0;
        public double megabits = 0;
        public double downloadSpeed = 0;
        public int id = 0;
    }


}
