/*
 * Draws a speedometer view: a centred dial image, a needle bitmap rotated by angle_of_deviation,
 * and the speed as text below the centre. calculateAngleOfDeviation maps a value onto a needle
 * angle through linear bands, stores the text to show and calls invalidate, so the framework calls
 * onDraw with the new state. Bitmaps and paints are made once in the constructor, while the
 * rotated needle is rebuilt on every draw.
 */
package app.pnd.speedmeter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

import app.pnd.speedmeter.R;
import app.pnd.speedmeter.managers.SharedPreferenceManager;

import java.text.DecimalFormat;

public class SpeedMeter extends View {
    private Paint paint,paintMbps;
    private Bitmap needle, meter_bg, button_bg, speed_text_bg, meter_center_wheel;
    /**
     * angle_of_deviation starts at 20, so the needle is drawn at 20 degrees before any value
     * arrives.
     */
    private float max_angle = 0, max_value = 0, min_angle = 0, angle_of_deviation = 20;
    private float scale = 0;
    private String speed = "0";
    private String unit="Kbps";

    /**
     * Shows at most two fraction digits and drops trailing zeros: 3.456 becomes "3.46" and 7.0
     * becomes "7".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#####.##");


    public SpeedMeter(Context context) {
        super(context);

        unit= SharedPreferenceManager.getSpeedUnit(context);

        // text paint setup
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.SQUARE);

        // Density turns the dp text sizes below into pixels; for example, 16 at density 2 gives 32
        // px.
        scale = getResources().getDisplayMetrics().density;

        paintMbps= new Paint();
        paintMbps.setColor(Color.WHITE);
        paintMbps.setAntiAlias(true);
        paintMbps.setStyle(Paint.Style.FILL);
        paintMbps.setStrokeCap(Paint.Cap.SQUARE);

        paintMbps.setTextSize((int) (13 * scale));

        paint.setTextSize((int) (16 * scale));

        needle = BitmapFactory.decodeResource(context.getResources(), R.drawable.needle);
        meter_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.meter);
        button_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.transp);
        speed_text_bg = BitmapFactory.decodeResource(context.getResources(), R.drawable.speed_text_bg);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // under Laying image
        canvas.drawBitmap(meter_bg, getWidth() / 2 - meter_bg.getWidth() / 2, getHeight() / 2 - meter_bg.getHeight() / 2, null);

        // needle setup, calculator and rotation
        Matrix mStart = new Matrix();
        mStart.setRotate(angle_of_deviation);
        // Rotation grows the bitmap's bounding box, so the copy is centred by its own width and
        // height to keep the needle image's centre on the view centre.
        Bitmap rotatedNeedle = Bitmap.createBitmap(needle, 0, 0, needle.getWidth(), needle.getHeight(), mStart, true);

        // needle picture place
        canvas.drawBitmap(rotatedNeedle, getWidth() / 2 - rotatedNeedle.getWidth() / 2, getHeight() / 2 - rotatedNeedle.getHeight() / 2, null);

        // text bg pasting on meter
        canvas.drawBitmap(button_bg, getWidth() / 2 - button_bg.getWidth() / 2, getHeight() / 10 + meter_bg.getHeight(), null);

        //text painting
        if(speed.equalsIgnoreCase("")) {
            // An empty speed is drawn as " 0". Otherwise the text is parsed and formatted, so
            // unparsable text also shows " 0". Both branches centre using the width of "0" plus
            // the raw string, not the formatted text.
            canvas.drawText(" " + "0" + speed, getWidth() / 2 - paint.measureText("0" + speed) / 2, paint.getTextSize() + meter_bg.getHeight() / 2 + meter_bg.getHeight() / 3, paint);

        }
        else {
            canvas.drawText(" " + decimalFormat.format(AppUtil.convertToDouble(speed)), getWidth() / 2 - paint.measureText("0" + speed) / 2, paint.getTextSize() + meter_bg.getHeight() / 2 + meter_bg.getHeight() / 3, paint);

        }

        canvas.drawText("  MBPS", getWidth() / 2 - paint.measureText("MBPS") / 2, paint.getTextSize() + meter_bg.getHeight() / 2 + meter_bg.getHeight() / 2.5f, paintMbps);

    }

    //finding angle of deviation for needle according to result

    public void calculateAngleOfDeviation(float value, String speed) {
        this.speed = speed;
        // In the first band, the angle is half of value * 20 / 5120, so 2560 gives 5 and 5120
        // gives 10. The second band starts at 30, so 7680 gives 30 + 2560 * 50 / 10240 = 42.5, and
        // 10240 gives 55.
        if (value <= 5120) {
            max_angle = 20;
            max_value = 5120;
            min_angle = max_angle / max_value;

            angle_of_deviation = (min_angle * value) / 2;

        } else if (value > 5120 && value <= 10240) {
            max_angle = 50;
            max_value = 10240;
            min_angle = max_angle / max_value;

            angle_of_deviation = 30 + (min_angle * (value - 5120));

        } else if (value > 10240 && value <= 20480) {
            // The third band starts at 60 and reaches 60 + 10240 * 80 / 20480 = 100 at 20480.
            max_angle = 80;
            max_value = 20480;
            min_angle = max_angle / max_value;

            angle_of_deviation = 60 + (min_angle * (value - 10240));

        } else if (value > 20480 && value <= 50480) {
            max_angle = 30;
            max_value = 10240;
            min_angle = max_angle / max_value;

            // The slope is 30/10240, measured from 20480; a value above 50480 or NaN matches no
            // branch and keeps the previous angle.
            angle_of_deviation = 150 + (min_angle * (value - 20480));

        }
        // Requests a redraw, in which onDraw reads the new angle and speed text.
        invalidate();
    }
}
