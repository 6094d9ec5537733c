package vijay.com.bloodamb.circular_textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircularTextView extends AppCompatTextView {

  private float strokeWidth;
  int solidColor, strokeColor;

  public CircularTextView(Context context) {
    super(context);
  }

  public CircularTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Paints both circles first and then calls super.draw, so the text is drawn on top of them.
   */
  @Override
  public void draw(Canvas canvas) {
    /** COLOR FOR SOLIDCIRCLE THAT BACKS UP THE TEXT */
    Paint circlePaint = new Paint();
    circlePaint.setColor(solidColor);
    circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    /** COLOR FOR STROKE OF THE CIRCLE BACKING UP THE TEXT */
    Paint strokePaint = new Paint();
    // Paint defaults to FILL style, so this is a full disc. The ring only shows because the
    // smaller solid disc covers its middle.
    strokePaint.setColor(strokeColor);
    strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

    /** SQUARE THE VIEW TO THE LARGER OF ITS HEIGHT AND WIDTH */
    int measuredheight = getHeight();
    int measuredwidth = getWidth();

    int diameter = (measuredheight > measuredwidth) ? measuredheight : measuredwidth;
    // Integer division: a diameter of 61 gives r 30.
    int r = diameter / 2;
    setHeight(diameter);
    setWidth(diameter);

    /** A STROKE IS ALSO GIVEN TO THE PRINCIPAL CIRCLE
     * THIS MAKES A RING OF WIDTH [strokeWidth] INSIDE THE OUTER CIRCLE OF RADIUS [r] **/
    canvas.drawCircle(r, r, r, strokePaint);
    // If setStrokeWidth was never called, strokeWidth is 0, this disc covers the outer one fully
    // and no ring shows.
    canvas.drawCircle(r, r, r - strokeWidth, circlePaint);

    super.draw(canvas);
  }

  /** SET STROKE WIDTH OF THE CIRCLE IN DP, STORED IN PIXELS */
  public void setStrokeWidth(int dp) {
    // Converts dp to pixels: 2 dp at density 3.0 gives 6 px.
    float scale = getContext().getResources().getDisplayMetrics().density;
    strokeWidth = dp * scale;
  }

  /** STROKE COLOR OF THE CIRCLE */
  public void setStrokeColor(String color) {
    // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
    strokeColor = Color.parseColor(color);
  }

  /** SOLID COLOR OF THE BACKING CIRCLE */
  public void setSolidColor(String color) {
    solidColor = Color.parseColor(color);
  }
}
