/*
 * Shows per-app data usage for the period chosen in a spinner, behind phone-state and usage-access
 * permissions. onResume calls permissions, which either starts a Monitor scan for the selected
 * period or shows a permission panel whose button requests whatever is missing. Choosing a spinner
 * entry also starts a scan. The fragment passes itself to getAppLists as the UsageContracts.View,
 * and getUsageData receives the list. It sorts apps by total traffic, pads the list with null
 * slots at positions derived from Slave.ETC_5 and hands it to AppUsesAdapter, whose
 * getItemViewType must pick the same positions.
 */
package usage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pnd.speedmeter.R;
import app.server.v2.Slave;

import bot.box.appusage.contract.UsageContracts;
import bot.box.appusage.datamanager.AppData;
import bot.box.appusage.handler.Monitor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as the spinner's own listener, so selection changes go straight to onItemSelected.
 */
public class AppsUsesFragment extends Fragment implements UsageContracts.View, AdapterView.OnItemSelectedListener {

    private RecyclerView mRecycler;
    private TextView tvUsageStatus;
    private Spinner spinner;
    private AppUsesAdapter mAdapter;
    private RelativeLayout permission_layout;
    private Button btn_apply_permission;
    /**
     * Derived from ETC_5 the same way as in AppUsesAdapter. The two must agree for the null slots
     * to land on ad rows.
     */
    private int firstAdPosition;
    private int adSpacing;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.app_uses_activity_layout, container, false);
        init(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back after granting a permission re-evaluates access and
        // fetches the list.
        permissions();
    }

    private void init(View mView) {
        mRecycler = mView.findViewById(R.id.recycler);
        tvUsageStatus = mView.findViewById(R.id.tv_UsageStatus);
        permission_layout=mView.findViewById(R.id.permission_layout);
        btn_apply_permission=mView.findViewById(R.id.btn_apply_permission);
        // getActivity() is passed as the context, and the adapter casts it to Activity for native
        // ads.
        mAdapter = new AppUsesAdapter(getActivity());
        spinner = mView.findViewById(R.id.spinner);
        spinner.setVisibility(View.VISIBLE);
        // The entries come from R.array.duration, and the selected index goes straight to fetchFor
        // as the period.
        ArrayAdapter typeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner, getResources().getStringArray(R.array.duration));
        spinner.setAdapter(typeAdapter);
        spinner.setOnItemSelectedListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecycler.setLayoutManager(manager);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        Log.d("AppsUsesFragment", "Hello onItemSelected  " +position);
        // A spinner also reports its initial selection, so this fetch may run alongside the one
        // started by permissions().
        Monitor.scan().getAppLists(this)
                .fetchFor(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void getUsageData(final List<AppData> mData, long startTime, int state) {
        // Sorting and padding happen in place on the list passed in. An empty result hides the
        // recycler and shows tvUsageStatus instead.
        if (mData.size() > 0) {
            if (!Slave.ETC_5.equalsIgnoreCase("") && TextUtils.isDigitsOnly(Slave.ETC_5)) {
                firstAdPosition = Integer.parseInt(Slave.ETC_5);
                adSpacing = (firstAdPosition + 1);
            }
            Collections.sort(mData, new Comparator<AppData>() {
                @Override
                public int compare(AppData r1, AppData r2) {
                    // Sorts descending by wifi plus mobile bytes, because r2 is compared with r1:
                    // an app totalling 500 comes before one totalling 200.
                    return Long.valueOf(r2.mWifi + r2.mMobile).compareTo(Long.valueOf(r1.mWifi + r1.mMobile));
                }
            });
            // Null slots are inserted only when a network is connected and ETC_5 is a nonzero
            // digit string. Otherwise the sorted list goes to the adapter unchanged.
            if (isNetworkAvailable()
                 && Slave.ETC_5 != null && !Slave.ETC_5.equalsIgnoreCase("")
                    && TextUtils.isDigitsOnly(Slave.ETC_5) && Integer.parseInt(Slave.ETC_5) != 0) {
                // mData.size() is read again on each pass and grows with each append. With ETC_5 =
                // "2" and apps A to E, x = 2 nulls C and appends it, giving A, B, null, D, E, C. x
                // = 3 is skipped because it equals adSpacing, and the loop stops at the new size
                // of 6.
                for (int x = 0; x < mData.size(); x++) {
                    // Position 0 stays an item, matching the adapter's comparison of the position
                    // with ITEM_ADS.
                    if (x != 0) {
                        if (x == firstAdPosition || (x % adSpacing == 0) && x != adSpacing) {
                            // leave a null slot for the ad and move the displaced item to the end
                            // set() returns the item it replaced, and that item is appended so no
                            // data is lost.
                            mData.add(mData.set(x, null));
                        }
                    }
                }
            }
            mRecycler.setVisibility(View.VISIBLE);
            tvUsageStatus.setVisibility(View.GONE);
            mAdapter.updateData(mData);
        } else {
            mRecycler.setVisibility(View.GONE);
            tvUsageStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call reassigns the button listener to whichever permission is still missing, so the
     * same button serves both requests.
     */
    public void permissions(){
        if (isReadPhoneStatePermissionGranted()) {
            permission_layout.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
            // Usage data is fetched, for the period the spinner shows, only after both the
            // phone-state and usage-access permissions are held. Otherwise the permission panel
            // replaces the spinner.
            if (Monitor.hasUsagePermission())
                Monitor.scan().getAppLists(this)
                        .fetchFor(spinner.getSelectedItemPosition());
            else{
                permission_layout.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                btn_apply_permission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Monitor.requestUsagePermission();
                    }
                });
            }
        } else{
            spinner.setVisibility(View.GONE);
            permission_layout.setVisibility(View.VISIBLE);
            btn_apply_permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestReadPhoneState();
                }
            });
        }
    }
    /**
     * Reads the grant through getActivity(), so the fragment must be attached, as it is during
     * onResume.
     */
    public boolean isReadPhoneStatePermissionGranted() {
        // Below M, permissions are granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Asks for phone-state, call and wifi-state permissions together under request code 171. The
     * grant is seen when permissions() runs again on the next onResume.
     */
    public void requestReadPhoneState() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_PHONE_STATE,Manifest.permission.CALL_PHONE,Manifest.permission.ACCESS_WIFI_STATE},
                171);
    }

    /**
     * Any failure, such as a detached fragment with no activity, reports no network, and
     * getUsageData then leaves the list without null slots.
     */
    private boolean isNetworkAvailable() {
        boolean flag = false;
        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                flag = true;
        } catch (Exception e) {

        }
        return flag;
    }



    /**
     * Only asks Monitor for usage permission. The list reloads when onResume next calls
     * permissions().
     */
    public void getRefresh(){
        Log.d("AppsUsesFragment", "Hello getRefresh ");
        Monitor.requestUsagePermission();
    }
}
