/*
 * Shows saved speed results in a list, one row per SpeedDataItem with date, ping, download and
 * upload figures and a connection icon, and lets the user pick rows for bulk actions. A long press
 * on any row sets the shared isLongPressed flag and redraws every row, swapping each connection
 * icon for a checkbox; refreshCheckboxStatus clears the flag to switch back. Checkbox changes are
 * written into the items themselves through one shared listener that finds the item by the
 * position stored in the checkbox tag. getSelectedItem later collects the checked items.
 */
package app.pnd.speedmeter.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.models.SpeedDataItem;
import app.pnd.speedmeter.utils.AppUtil;
import app.pnd.speedmeter.utils.SpeedTestSingleTon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TestResultAdapter extends BaseAdapter
{
    private List<SpeedDataItem> speedTestDataItems = new ArrayList<>();
    private Context context;
    /**
     * Display unit chosen at construction. Only a case-insensitive match of "Kbps" changes how
     * speeds are shown; any other value gives the decimal form.
     */
    String unit;
    /**
     * Selection mode for the whole list, not per row: true while checkboxes are shown in place of
     * connection icons.
     */
    private boolean isLongPressed;
    private final DecimalFormat decimalFormat;
    public TestResultAdapter(Context context, List<SpeedDataItem> speedTestDataItems,String unit) {
        this.context = context;
        this.speedTestDataItems = speedTestDataItems;
        this.unit = unit;
        // The ".##" pattern keeps at most two fraction digits and forces no integer digit, so
        // 12.3456 becomes "12.35" and 0.5 becomes ".5".
        decimalFormat = new DecimalFormat(".##");
    }

    @Override
    public int getCount() {
        return speedTestDataItems.size();
    }

    @Override
    public SpeedDataItem getItem(int position) {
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
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.result_item, null);
            speedTestHolder.tvResultDate =  convertView.findViewById(R.id.tvResultDate);
            speedTestHolder.checkBoxSelected = convertView.findViewById(R.id.checkBoxSelected);
            speedTestHolder.tvResultTime = convertView.findViewById(R.id.tvResultTime);
            speedTestHolder.tvResultCellDownloadValue = convertView.findViewById(R.id.tvResultCellDownloadValue);
            speedTestHolder.tvResultCellUploadValue = convertView.findViewById(R.id.tvResultCellUploadValue);
            speedTestHolder.tvResultCellPingValue =  convertView.findViewById(R.id.tvResultCellPingValue);
            speedTestHolder.imageViewConnectionType =  convertView.findViewById(R.id.imageViewConnectionType);
            speedTestHolder.tvResultDate.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvResultTime.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvResultCellDownloadValue.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvResultCellUploadValue.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());
            speedTestHolder.tvResultCellPingValue.setTypeface(SpeedTestSingleTon.getInstance(context).OpenSansSemiboldTypeFace());

            convertView.setTag(speedTestHolder);
        }
        else{
            speedTestHolder = (SpeedTestHolder) convertView.getTag();
        }

        SpeedDataItem speedTestDataItem = speedTestDataItems.get(position);
        // The listener is attached and the tag is set to this position before setChecked. If
        // setChecked fires on a recycled checkbox, the state is then written to the item now
        // shown, not to the item the view held before.
        speedTestHolder.checkBoxSelected.setOnCheckedChangeListener(checkedChangeListener);
        speedTestHolder.checkBoxSelected.setTag(position);
        speedTestHolder.checkBoxSelected.setChecked(speedTestDataItem.isChecked());
        speedTestHolder.tvResultDate.setText(""+speedTestDataItem.getDatetime());
        speedTestHolder.tvResultCellPingValue.setText(""+speedTestDataItem.getPingSpeed());

        // In Kbps mode the stored speed strings go through AppUtil.convertMbpsToKbps. Otherwise
        // they are parsed with AppUtil.convertToDouble and trimmed by decimalFormat.
        if(unit.equalsIgnoreCase("Kbps")){
            speedTestHolder.tvResultCellDownloadValue.setText(""+ AppUtil.convertMbpsToKbps(speedTestDataItem.getDownloadSpeed()));
            speedTestHolder.tvResultCellUploadValue.setText(""+AppUtil.convertMbpsToKbps(speedTestDataItem.getUploadSpeed()));
        }else {
            speedTestHolder.tvResultCellDownloadValue.setText(""+ decimalFormat.format(AppUtil.convertToDouble(speedTestDataItem.getDownloadSpeed())));
            speedTestHolder.tvResultCellUploadValue.setText(""+ decimalFormat.format(AppUtil.convertToDouble(speedTestDataItem.getUploadSpeed())));
        }

        // Any connection type other than a case-insensitive "wifi" gets the network icon; a null
        // type would throw here.
        if (speedTestDataItem.getConnectionType().equalsIgnoreCase("wifi"))
            speedTestHolder.imageViewConnectionType.setImageResource(R.drawable.wifi);
        else
            speedTestHolder.imageViewConnectionType.setImageResource(R.drawable.network);

        // Visibility is set on every call because a recycled row may still carry the other mode's
        // visibility.
        if(isLongPressed){
            speedTestHolder.checkBoxSelected.setVisibility(View.VISIBLE);
            speedTestHolder.imageViewConnectionType.setVisibility(View.GONE);
        }else {

            speedTestHolder.checkBoxSelected.setVisibility(View.GONE);
            speedTestHolder.imageViewConnectionType.setVisibility(View.VISIBLE);
        }

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v)
            {
                // Setting the flag and calling notifyDataSetChanged rebinds every visible row, so
                // all of them switch to checkbox mode at once. Returning false leaves the long
                // press unconsumed.
                isLongPressed= true;
                notifyDataSetChanged();
                Toast.makeText(context,"Long pressed",Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        return convertView;
    }

    // Create an checked change listener.
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked)
        {
            // The tag holds the row position as an Integer, set in getView, and it is unboxed here
            // to look up the item.
            getSpeedDataItem((Integer) buttonView.getTag()).setChecked(isChecked);
        }
    };

    SpeedDataItem getSpeedDataItem(int position) {
        return getItem(position);
    }

    /**
     * Returns a new list holding the checked items in list order. An empty or null source list
     * gives an empty result.
     */
    public ArrayList<SpeedDataItem> getSelectedItem(){
        ArrayList<SpeedDataItem> list = new ArrayList<>();
        if(speedTestDataItems==null||speedTestDataItems.isEmpty()) return list;

        for(SpeedDataItem item : speedTestDataItems){
            if(item.isChecked())list.add(item);
        }
        return list;
    }
    public boolean getCheckboxStatus(){
        return isLongPressed;
    }
    /**
     * Each item's checked flag is left as it is; only the checkboxes are hidden again.
     */
    public  void  refreshCheckboxStatus(){
        isLongPressed = false;
        notifyDataSetChanged();

    }

    private static class SpeedTestHolder{

        private TextView tvResultDate;
        private CheckBox checkBoxSelected;
        private TextView tvResultTime;
        private TextView tvResultCellDownloadValue;
        private TextView tvResultCellUploadValue;
        private TextView tvResultCellPingValue;
        private ImageView imageViewConnectionType;
    }
}
