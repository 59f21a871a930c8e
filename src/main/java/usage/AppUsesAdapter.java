/*
 * Feeds a RecyclerView with per-app traffic rows, mixing in native ad rows when Slave.hasPurchased
 * is false, a network is connected and Slave.ETC_5 holds a nonzero digit string. updateData takes
 * a list that the fragment has already padded with null slots. getItemViewType works out from
 * ETC_5, on every call, which positions are ads. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills ad holders from AHandler or item holders from the AppData at that
 * position. Tapping a row's button launches that package through openApp.
 */
package usage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adshandler.AHandler;
import app.pnd.speedmeter.R;
import app.server.v2.Slave;

import bot.box.appusage.datamanager.AppData;
import bot.box.appusage.utils.UsageUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppUsesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * ITEM_ADS is the view-type code, and getItemViewType also compares positions with it, so
     * position 0 always shows an item.
     */
    private final int ITEM_ADS = 0;
    private final int ITEM_VIEW = 1;
    /**
     * Glide loads through the weakly held context. openApp, isNetworkAvailable and the ad view use
     * the strong context field, which is cast to Activity for ads.
     */
    private WeakReference<Context> mContext;
    private List<AppData> mData;
    private Context context;
    /**
     * Written by getItemViewType from ETC_5. Both keep their last values when ETC_5 stops being a
     * digit string.
     */
    private int firstAdPosition;
    private int adSpacing;

    AppUsesAdapter(Context mContext) {
        this.mContext = new WeakReference<>(mContext);
        this.context = mContext;
    }

    /**
     * Stores the caller's list reference and redraws every row. The list may hold null entries at
     * ad positions.
     */
    void updateData(List<AppData> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Returns null past the end of the list and for the null ad slots. onBindViewHolder calls it
     * only for item view types.
     */
    private AppData getUsageByPosition(int position) {
        if (mData.size() > position) {
            return mData.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // When Slave.hasPurchased is true, every view type gets the item layout, so no ad holder
        // is created. Any type other than ITEM_VIEW or ITEM_ADS falls through to return null.
        if (!Slave.hasPurchased(context)) {
            if (viewType == ITEM_VIEW) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_usage, parent, false);
                return new ViewHolder(view);
            } else if (viewType == ITEM_ADS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custum_ads_test, parent, false);
                return new MyAdsHolder(view);
            }
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_usage, parent, false);
            return new ViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, int position) {
        int itemViewType = holder1.getItemViewType();
        if (itemViewType == ITEM_ADS) {
            if (!Slave.hasPurchased(context)) {
                System.out.println("logs checking for recycler native medium grid");
                MyAdsHolder adsViewHolder = (MyAdsHolder) holder1;
                // Clearing first keeps a recycled holder from stacking a second ad view on top of
                // the old one.
                adsViewHolder.adsLayout.removeAllViews();
                adsViewHolder.adsLayout.addView(AHandler.getInstance().getNativeMedium((Activity) context));
            }
            Log.d("MainAdapter_v2", "Hello onBindViewHolder ads " + position);
        } else if (itemViewType == ITEM_VIEW) {
            AppUsesAdapter.ViewHolder holder = (ViewHolder) holder1;
            final AppData item = getUsageByPosition(position);
            holder.mName.setText(item.mName);
            holder.mobile_uses.setText("Mobile : " + " " + UsageUtils.humanReadableByteCount(item.mMobile));
            holder.wifi_uses.setText("Wifi : " + " " + UsageUtils.humanReadableByteCount(item.mWifi));
            Glide.with(mContext.get())
                    .load(UsageUtils.parsePackageIcon(item.mPackageName, R.drawable.app_icon))
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.mIcon);
            // item is final, so the listener captures this row's AppData. Each bind replaces the
            // listener, so a recycled row launches its current package.
            holder.launch_app_btn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("AppUsesAdapter", "Hello onClick " + item.mPackageName);
                            openApp(item.mPackageName);
                        }
                    }
            );

        }
    }

    @Override
    public int getItemViewType(int position) {
        Log.d("MainAdapter_v2", "Hello getItemViewType  " + Slave.ETC_5);
        // ETC_5 is parsed on every call, so a changed value takes effect on the next layout pass.
        if (!Slave.ETC_5.equalsIgnoreCase("") && TextUtils.isDigitsOnly(Slave.ETC_5)) {
            firstAdPosition = Integer.parseInt(Slave.ETC_5);
            adSpacing = (firstAdPosition + 1);
        }
        // Falls back to an item row when there is no connection, when ETC_5 is empty, non-numeric
        // or "0", or when Slave.hasPurchased is true.
        if (!Slave.hasPurchased(context) && isNetworkAvailable() && position != ITEM_ADS
                && Slave.ETC_5 != null && !Slave.ETC_5.equalsIgnoreCase("")
                && TextUtils.isDigitsOnly(Slave.ETC_5) && Integer.parseInt(Slave.ETC_5) != 0) {
            // With ETC_5 = "3": firstAdPosition = 3 and adSpacing = 4, so positions 3, 8, 12,
            // 16… are ads, and 4 is skipped. This must match the null slots the fragment inserts,
            // or an item row would bind a null AppData.
            if (position == firstAdPosition || (position % adSpacing == 0) && position != adSpacing) {
                return ITEM_ADS;
            } else {
                return ITEM_VIEW;
            }
        } else
            return ITEM_VIEW;
    }


    @Override
    public int getItemCount() {
        // Before the first updateData the list is null, and the adapter shows nothing.
        return mData != null ? mData.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mName, mobile_uses, wifi_uses, launch_count;
        private ImageView mIcon;
        private Button launch_app_btn;
        private LinearLayout adsnative;
        private RelativeLayout parent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            parent = itemView.findViewById(R.id.parent);
            mName = itemView.findViewById(R.id.app_name);
            mobile_uses = itemView.findViewById(R.id.mobile_uses);
            wifi_uses = itemView.findViewById(R.id.wifi_uses);
            mIcon = itemView.findViewById(R.id.app_image);
            launch_app_btn = itemView.findViewById(R.id.launch_app_btn);
            adsnative = itemView.findViewById(R.id.adsnative);
        }
    }

    /**
     * adsLayout is found by the id relative_ads_background, and onBindViewHolder puts the native
     * ad view into it.
     */
    public class MyAdsHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_parent;
        private LinearLayout adsLayout;

        public MyAdsHolder(@NonNull View itemView) {
            super(itemView);
            adsLayout = itemView.findViewById(R.id.relative_ads_background);

        }
    }

    /**
     * Any exception from looking up or starting the launch intent is swallowed, so a tap that
     * cannot open the app does nothing.
     */
    private void openApp(String packageName) {
        try {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    /**
     * True only when an active network exists and reports itself connected. getItemViewType uses
     * it to withhold ads when offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
