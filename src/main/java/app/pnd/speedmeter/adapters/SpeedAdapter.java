/*
 * Fills a ListView with one row per SpeedTestDataItem, showing a name, a "Hosted By" line and a
 * distance. getCount and getItem read straight from the list given to the constructor. getView
 * inflates speed_test_item only when no recycled view is offered and caches the row's text views
 * in a holder stored as the view's tag. The texts are refilled on every call, so recycled rows
 * skip both inflation and view lookups.
 */
package app.pnd.speedmeter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.models.SpeedTestDataItem;
import app.pnd.speedmeter.utils.SpeedTestSingleTon;

import java.util.List;

public class SpeedAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The caller's own list is kept, not copied; getCount, getItem and getView all index into this
     * same list.
     */
    private List<SpeedTestDataItem> speedTestDataItems;

    public SpeedAdapter(Context context, List<SpeedTestDataItem> speedTestDataItems) {
        this.context = context;
        this.speedTestDataItems = speedTestDataItems;
    }

    @Override
    public int getCount() {
        return speedTestDataItems.size();
    }

    @Override
    public SpeedTestDataItem getItem(int position) {
        return speedTestDataItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SpeedTestHolder speedTestHolder = new SpeedTestHolder();
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are found and styled once. Otherwise the holder saved in the tag replaces the
        // fresh one created above.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.speed_test_item, null);

            TextView tvName = convertView.findViewById(R.id.tvName);
            TextView tvHoster = convertView.findViewById(R.id.tvHoster);
            TextView tvDistance = convertView.findViewById(R.id.tvDistance);
            TextView tvDistanceKm = convertView.findViewById(R.id.tvDistanceKm);

            speedTestHolder.tvName = tvName;
            speedTestHolder.tvHoster = tvHoster;
            speedTestHolder.tvDistance = tvDistance;
            speedTestHolder.tvDistanceKm = tvDistanceKm;


            // Fonts are set only on first inflation because a recycled row keeps the typeface it
            // was given.
            speedTestHolder.tvName.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvHoster.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvDistance.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvDistanceKm.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());

            convertView.setTag(speedTestHolder);
        }
        else{
            speedTestHolder = (SpeedTestHolder) convertView.getTag();
        }

        SpeedTestDataItem speedTestDataItem = speedTestDataItems.get(position);
        // Concatenating with an empty string turns a null name or distance into the text "null"
        // rather than throwing.
        speedTestHolder.tvName.setText(""+speedTestDataItem.getName());
        speedTestHolder.tvHoster.setText("Hosted By : "+speedTestDataItem.getHoster());
        speedTestHolder.tvDistance.setText(""+speedTestDataItem.getDistance());


        return convertView;
    }

    private static class SpeedTestHolder{

        public TextView tvName,tvHoster,tvDistance,tvDistanceKm;

    }
}
