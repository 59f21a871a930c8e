/*
 * Binds a list of SpeedTestDataItem entries to ListView rows built from speed_test_item, each
 * showing a name, a "Hosted By" line and a distance. Size and items come directly from the list
 * passed to the constructor. getView follows the holder pattern: the first time a row view is
 * created, its text views are found, given the shared semibold typeface and stored in the view's
 * tag. Later calls with that recycled view only rewrite the texts for the new position.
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

public class SpeedTestAdapter extends BaseAdapter
{
    private Context context;
    /**
     * The list reference handed in by the caller is kept as is; getCount, getItem and getView all
     * read from it.
     */
    private List<SpeedTestDataItem> speedTestDataItems;

    public SpeedTestAdapter(Context context, List<SpeedTestDataItem> speedTestDataItems) {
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
        // Inflation, view lookup and font setup happen only for a brand-new row. A recycled
        // convertView already carries its holder in the tag, which is read back instead.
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

            speedTestHolder.tvName.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvHoster.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvDistance.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvDistanceKm.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());

            // Storing the holder on the view lets the else branch recover the cached text views
            // without calling findViewById again.
            convertView.setTag(speedTestHolder);
        }
        else{
            speedTestHolder = (SpeedTestHolder) convertView.getTag();
        }

        SpeedTestDataItem speedTestDataItem = speedTestDataItems.get(position);
        // The empty-string prefix makes a null name or distance show as "null" instead of causing
        // an exception.
        speedTestHolder.tvName.setText(""+speedTestDataItem.getName());
        speedTestHolder.tvHoster.setText("Hosted By : "+speedTestDataItem.getHoster());
        speedTestHolder.tvDistance.setText(""+speedTestDataItem.getDistance());

        return convertView;
    }

    private static class SpeedTestHolder{

        public TextView tvName,tvHoster,tvDistance,tvDistanceKm;
    }
}
