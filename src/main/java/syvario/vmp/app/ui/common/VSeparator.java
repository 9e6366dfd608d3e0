/*
 * Draws a 4 px wide vertical divider into a bitmap and shows it as the image. Two 1 px stripes of
 * different colors sit at columns 0 and 2, with transparent columns between and after.
 */
package syvario.vmp.app.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.ImageView;

import syvario.vmp.app.ui.managers.RM;

public class VSeparator extends ImageView {

    public static final int WIDTH = 4;
    public static final int LINE_WIDTH = 2;

    private Bitmap bmp;
    private Paint leftSep, rightSep;

    public VSeparator(Context context, int height) {
        super(context);

        // A zero or negative height falls back to RM.getMinTitleBarHight().
        if(height <= 0) height = RM.getMinTitleBarHight();

        // Removes a quarter of the height, using integer division: 100 becomes 100 - 25 = 75, and
        // 10 becomes 10 - 2 = 8.
        height = height - (height / 4);
        bmp = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888);

        leftSep = new Paint();
        rightSep = new Paint();
        leftSep.setStrokeWidth(LINE_WIDTH);
        rightSep.setStrokeWidth(LINE_WIDTH);
        leftSep.setColor(Color.argb(255, 0, 80, 128));
        rightSep.setColor(Color.argb(255, 74, 210, 255));
        leftSep.setStyle(Paint.Style.FILL);
        rightSep.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(bmp);
        // Each rect spans x to x + 1, so the left stripe fills column 0 and the right stripe
        // column 2. Columns 1 and 3 keep the new bitmap's transparent pixels.
        canvas.drawRect(0, 0, 1, height, leftSep);
        canvas.drawRect(2, 0, 3, height, rightSep);

        // The layout size matches the bitmap exactly, so the image is not scaled.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(WIDTH, height);
        setLayoutParams(layoutParams);
        setImageBitmap(bmp);
    }

    public int getSepWidth(){
        return WIDTH;
    }
}
