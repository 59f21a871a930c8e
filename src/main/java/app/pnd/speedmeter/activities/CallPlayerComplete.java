/*
 * Shows the download and upload speed text handed over in the launching Intent, fills a rectangle
 * banner from AHandler, and hands control back through two buttons. Replay simply finishes and
 * leaves the default cancelled result. The remove-ads button finishes with RESULT_OK and a boolean
 * extra "key" set to true, so the caller can tell the two exits apart. Whichever way the screen
 * closes, onDestroy asks AHandler for a full-screen ad before teardown.
 */
package app.pnd.speedmeter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adshandler.AHandler;
import app.pnd.speedmeter.R;

public class CallPlayerComplete extends Activity {
    TextView removeAds;
    TextView replay;
    LinearLayout adsbanner,bannernativeads2;

    private TextView tvDownload;
    private TextView tvUpload;

    private String UPLOAD="";
    private String DOWNLOAD="";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playcomplete);

        Intent data = getIntent();

        if (data != null)
        {
            // An Intent without these extras yields null here, and the labels below then print the
            // word null after their prefixes.
            UPLOAD = data.getStringExtra("Upload");
            DOWNLOAD = data.getStringExtra("Download");
        }

        bannernativeads2=findViewById(R.id.bannernativeads2);
        bannernativeads2.addView(AHandler.getInstance().getBannerRectangle(CallPlayerComplete.this));

        removeAds = findViewById(R.id.playedremoveads);
        replay = findViewById(R.id.playedreplay);

        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        removeAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("key",true);
                setResult(RESULT_OK,returnIntent);
                finish();
            }
        });

        tvDownload = findViewById(R.id.tv1);
        tvDownload.setText("Downloading Speed: " + DOWNLOAD);

        tvUpload = findViewById(R.id.tv2);
        tvUpload.setText("Uploading Speed: " + UPLOAD);


    }

    @Override
    protected void onDestroy() {
        AHandler.getInstance().showFullAds(CallPlayerComplete.this,true);
        super.onDestroy();
    }



}
