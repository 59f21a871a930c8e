/*
 * Shows the latest ping, download and upload values, plus a list of saved test results from the
 * database, in the speed unit stored in shared preferences. onCreateView loads the saved list and
 * unit, then initializeUI binds the views, applies the digit typeface, fills in the values and
 * attaches a list adapter. A broadcast receiver is registered in onResume and removed in onPause.
 * While registered, it rereads preferences and the database whenever AppConstants.BROAD_CAST is
 * sent, then rebuilds the display. The delete button removes the items selected in the adapter and
 * reloads the list.
 */
package app.pnd.speedmeter.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adshandler.AHandler;
import app.pnd.speedmeter.R;
import app.pnd.speedmeter.activities.PageActivity;
import app.pnd.speedmeter.adapters.TestResultAdapter;
import app.pnd.speedmeter.database.SpeedTestDBAdapter;
import app.pnd.speedmeter.managers.SharedPreferenceManager;
import app.pnd.speedmeter.models.SpeedDataItem;
import app.pnd.speedmeter.utils.AppConstants;
import app.pnd.speedmeter.utils.AppUtil;
import app.pnd.speedmeter.utils.SpeedTestSingleTon;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ResultFragment extends Fragment implements View.OnClickListener {

    /**
     * Created once in the constructor, so the same receiver object is registered in each onResume
     * and removed in each onPause.
     */
    UpdateBroadcast updateBroadcast;

    private DecimalFormat decimalFormat;


    /**
     * The speed unit read from preferences; it is passed to each new TestResultAdapter and
     * refreshed on every broadcast.
     */
    private String unit;
    ImageView imageViewDownloadMbps;
    private ImageView imageViewUploadMbps;
    private AHandler aHandler;

    // Result views
    private TextView tvResultDownLoadValue, tvResultDownLoadMBPS, tvResultDownLoad;
    private TextView tvResultUpLoadValue, tvResultUpLoadMBPS, tvResultUpload;
    private TextView tvResultPingValue, tvResultPing, tvResultPingMS;
    ImageView deleteButton;
    private ListView listView;
    TestResultAdapter testResultAdapter;
    private SpeedTestDBAdapter speedTestDBAdapter;

    /**
     * Starts empty but is replaced by the database query, which the code allows to return null.
     */
    ArrayList<SpeedDataItem> speedDataItems = new ArrayList<>();

    public ResultFragment() {
        this.updateBroadcast = new UpdateBroadcast();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);
        decimalFormat = new DecimalFormat(".##");
        speedTestDBAdapter = new SpeedTestDBAdapter(getActivity());
        // The saved list and the unit must be read before initializeUI, which builds the adapter
        // from them.
        speedDataItems = speedTestDBAdapter.getSpeedList();

        unit = SharedPreferenceManager.getSpeedUnit(getActivity());

        // Resets the static flag on PageActivity whenever this view is built.
        PageActivity.isBeginTest = false;
        initializeUI(view);

        return view;
    }

    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter(AppConstants.BROAD_CAST);
        // Pairs with unregisterReceiver in onPause; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        getActivity().registerReceiver(updateBroadcast, intentFilter);
    }

    private void initializeUI(View view) {

        aHandler = AHandler.getInstance();

        imageViewDownloadMbps = view.findViewById(R.id.imageViewDownloadMbps);
        imageViewUploadMbps = view.findViewById(R.id.imageViewUploadMbps);
        deleteButton = view.findViewById(R.id.deleteButton);

        tvResultPing = view.findViewById(R.id.tvResultPing);
        tvResultPingValue = view.findViewById(R.id.tvResultPingValue);
        tvResultUpLoadValue = view.findViewById(R.id.tvResultUpLoadValue);
        tvResultUpLoadMBPS = view.findViewById(R.id.tvResultUpLoadMBPS);
        tvResultPingMS = view.findViewById(R.id.tvResultPingMS);
        tvResultDownLoad = view.findViewById(R.id.tvResultDownLoad);
        tvResultDownLoadValue = view.findViewById(R.id.tvResultDownLoadValue);
        tvResultDownLoadMBPS = view.findViewById(R.id.tvResultDownLoadMBPS);
        tvResultUpload = view.findViewById(R.id.tvResultUpload);


        // The same typeface goes on all nine text views; the singleton is fetched again for each
        // call.
        tvResultPing.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvResultPingValue.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvResultUpLoadValue.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvResultPingMS.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());

        tvResultDownLoad.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvResultDownLoadValue.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvResultDownLoadMBPS.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvResultUpload.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());
        tvResultUpLoadMBPS.setTypeface(SpeedTestSingleTon.getInstance(getActivity()).getDSDIGITypeFace());

        listView = view.findViewById(R.id.listViewResult);

        tvResultPingValue.setText(SharedPreferenceManager.getPingSpeed(getActivity()));
        // The match ignores case, so "kbps" or "KBPS" selects the kilobit branch; any other value
        // is shown unchanged with MBPS labels. The stored unit must not be null here.
        if (SharedPreferenceManager.getSpeedUnit(getActivity()).equalsIgnoreCase("Kbps")) {
            imageViewUploadMbps.setImageResource(R.drawable.upload_kbps_un);
            imageViewDownloadMbps.setImageResource(R.drawable.download_kbps_un);
            tvResultUpLoadMBPS.setText("KBPS");
            tvResultDownLoadMBPS.setText("KBPS");
            // Stored speeds are treated as Mbps: they pass through convertMbpsToKbps here and are
            // shown as-is otherwise. Concatenating with the empty string turns the result into
            // text.
            tvResultDownLoadValue.setText("" + AppUtil.convertMbpsToKbps(SharedPreferenceManager.getDownloadSpeed(getActivity())));
            tvResultUpLoadValue.setText("" + AppUtil.convertMbpsToKbps(SharedPreferenceManager.getUploadSpeed(getActivity())));

        } else {
            imageViewUploadMbps.setImageResource(R.drawable.upload_mbps_un);
            imageViewDownloadMbps.setImageResource(R.drawable.download_mbps_un);
            tvResultUpLoadMBPS.setText("MBPS");
            tvResultDownLoadMBPS.setText("MBPS");
            tvResultDownLoadValue.setText("" + SharedPreferenceManager.getDownloadSpeed(getActivity()));
            tvResultUpLoadValue.setText("" + SharedPreferenceManager.getUploadSpeed(getActivity()));
        }

        // With no saved results, no adapter is set, testResultAdapter stays null and the delete
        // button is hidden.
        if (speedDataItems != null && speedDataItems.size() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            testResultAdapter = new TestResultAdapter(getActivity(), speedDataItems, unit);
            listView.setAdapter(testResultAdapter);

        } else {
            deleteButton.setVisibility(View.GONE);
        }



        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the click and requests a full-screen ad before any deletion, whether or not
                // items are selected.
                AppUtil.onClickButtonFirebaseAnalytics(getActivity(), AppConstants.FIREBASE_HISTORY_DELETE_BUTTON);

                aHandler.showFullAds(getActivity(), false);
                Log.i("SpeedTest", "Call Full Ads");

                // The selection comes from the adapter; the toast below tells the user to pick
                // items by long press.
                if (testResultAdapter.getSelectedItem().size() > 0) {

                    speedTestDBAdapter.deleteListData(testResultAdapter.getSelectedItem());
                    // Reloads from the database rather than removing items in memory, so the list
                    // matches what is stored.
                    speedDataItems = speedTestDBAdapter.getSpeedList();
                    if (speedDataItems != null) {
                        // A fresh adapter is set even for an empty list so the deleted rows
                        // disappear; the button hides once nothing remains.
                        testResultAdapter = new TestResultAdapter(getActivity(), speedDataItems, unit);
                        listView.setAdapter(testResultAdapter);
                        if (speedDataItems.isEmpty()) {
                            deleteButton.setVisibility(View.GONE);
                        }

                    }
                    Toast.makeText(getActivity(), "Deleted Successfully.", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), "First Long press on item and select items.", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * Returns the adapter's checkbox status, or false when no adapter exists. When the status is
     * true it also calls refreshCheckboxStatus, so this query changes adapter state.
     */
    public boolean isResultItemSelected() {
        boolean status = false;

        if (testResultAdapter != null) {
            status = testResultAdapter.getCheckboxStatus();
            if (status) {
                testResultAdapter.refreshCheckboxStatus();
            }
        }
        return status;
    }




    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume, so the receiver updates views only while the
        // fragment is resumed.
        registerBroadCast();
    }



    @Override
    public void onPause() {
        super.onPause();
        if (updateBroadcast != null) {
            getActivity().unregisterReceiver(updateBroadcast);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
    }

    //broadcast receiver to update the list and internal screen
    public class UpdateBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Takes the latest values from preferences; the intent's contents are not read.
            String pingTime = SharedPreferenceManager.getPingSpeed(getActivity());
            String download = SharedPreferenceManager.getDownloadSpeed(getActivity());
            String upload = SharedPreferenceManager.getUploadSpeed(getActivity());

            // The download and upload texts set here are replaced by the unit branch below; only
            // the ping text set here remains.
            tvResultDownLoadValue.setText(download);
            tvResultPingValue.setText(pingTime);
            tvResultUpLoadValue.setText(upload);

            unit = SharedPreferenceManager.getSpeedUnit(getActivity());

            speedDataItems = speedTestDBAdapter.getSpeedList();

            // Unlike initializeUI, an empty or null list leaves the current adapter and the
            // button's visibility unchanged.
            if (speedDataItems != null && speedDataItems.size() > 0) {
                testResultAdapter = new TestResultAdapter(getActivity(), speedDataItems, unit);
                listView.setAdapter(testResultAdapter);
                deleteButton.setVisibility(View.VISIBLE);
            }

            // Same unit handling as in initializeUI; the unit is read from preferences again
            // instead of from the field updated above.
            if (SharedPreferenceManager.getSpeedUnit(getActivity()).equalsIgnoreCase("Kbps")) {
                imageViewUploadMbps.setImageResource(R.drawable.upload_kbps_un);
                imageViewDownloadMbps.setImageResource(R.drawable.download_kbps_un);
                tvResultUpLoadMBPS.setText("KBPS");
                tvResultDownLoadMBPS.setText("KBPS");
                tvResultDownLoadValue.setText("" + AppUtil.convertMbpsToKbps(SharedPreferenceManager.getDownloadSpeed(getActivity())));
                tvResultUpLoadValue.setText("" + AppUtil.convertMbpsToKbps(SharedPreferenceManager.getUploadSpeed(getActivity())));
            } else {
                imageViewUploadMbps.setImageResource(R.drawable.upload_mbps_un);
                imageViewDownloadMbps.setImageResource(R.drawable.download_mbps_un);
                tvResultUpLoadMBPS.setText("MBPS");
                tvResultDownLoadMBPS.setText("MBPS");
                tvResultDownLoadValue.setText("" + SharedPreferenceManager.getDownloadSpeed(getActivity()));
                tvResultUpLoadValue.setText("" + SharedPreferenceManager.getUploadSpeed(getActivity()));
            }
        }

    }
}
