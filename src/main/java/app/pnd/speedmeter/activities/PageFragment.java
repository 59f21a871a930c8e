/*
 * Displays one pager page: a title text and an image picked by page position, both taken from the
 * arguments Bundle that getInstance builds.
 */
package app.pnd.speedmeter.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.pnd.speedmeter.R;

public class PageFragment extends Fragment {

    private TextView description;
    private ImageView image;

    /**
     * Stores the title and position under the keys that onCreateView and setImage read back.
     */
    public static PageFragment getInstance(String title, int position) {
        PageFragment pageFragment = new PageFragment();
        Bundle args = new Bundle();
        pageFragment.setArguments(args);
        args.putString("page_title", title);
        args.putInt("position", position);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);

        description = view.findViewById(R.id.textView);
        image = view.findViewById(R.id.image);
        description.setText(getArguments().getString("page_title"));
        setImage();
        return view;
    }

    /**
     * Only positions 0 to 2 set an image, and any other value leaves the image as inflated from
     * the layout; a missing position key reads as 0.
     */
    private void setImage() {
        int position = getArguments().getInt("position");
        if (position == 0) {
            image.setImageResource(R.drawable.download_kbps_un);
        } else if (position == 1) {
            image.setImageResource(R.drawable.download_mbps_s);
        } else if (position == 2) {
            image.setImageResource(R.drawable.upload_kbps_un);
        }
    }
}
