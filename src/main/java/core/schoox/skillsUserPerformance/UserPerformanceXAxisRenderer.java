package core.schoox.skillsUserPerformance;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class UserPerformanceXAxisRenderer extends XAxisRenderer {

    private static final float LINE_HEIGHT = 20f;
    private static final String LAST_ITEM_IDENTIFIER = "\u0003";

    private static Paint.FontMetrics mFontMetricsBuffer = new Paint.FontMetrics();
    private static Rect mDrawTextRectBuffer = new Rect();

    public UserPerformanceXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }

    public static float[] drawXMultiLineText(Canvas c, String text, float x, float y,
                                             Paint paint, MPPointF anchor, float angleDegrees) {

        String[] lines = text.split("\n");

        float fontHeight = paint.getFontMetrics(mFontMetricsBuffer);

        paint.getTextBounds(text, 0, text.length(), mDrawTextRectBuffer);

        float drawOffsetX = 0f - mDrawTextRectBuffer.left;
        float drawOffsetY = 0f - mFontMetricsBuffer.ascent;

        Paint.Align originalTextAlign = paint.getTextAlign();

        paint.setTextAlign(Paint.Align.RIGHT);

        if (angleDegrees != 0f) {

            drawOffsetX -= mDrawTextRectBuffer.width();
            drawOffsetY -= fontHeight;

            float translateX = x;
            float translateY = y;

            // Move the "outer" rect relative to the anchor
            if (anchor.x != 0.5f || anchor.y != 0.5f) {
                FSize rotatedSize = Utils.getSizeOfRotatedRectangleByDegrees(mDrawTextRectBuffer.width(), fontHeight, angleDegrees);

                translateX += rotatedSize.width * (anchor.x + 0.5f);
                translateY -= rotatedSize.height * (anchor.y + 0.5f);

                FSize.recycle(rotatedSize);
            }

            c.save();
            c.translate(translateX, translateY);
            c.rotate(angleDegrees);

            for (String line : lines) {
                c.drawText(line, drawOffsetX, drawOffsetY, paint);
                drawOffsetY += paint.descent() - paint.ascent();
            }

            c.restore();

        } else {
            if (anchor.x != 0.f || anchor.y != 0.f) {

                drawOffsetX -= mDrawTextRectBuffer.width()  * anchor.x;
                drawOffsetY -= fontHeight  * anchor.y;
            }

            drawOffsetX += x;
            drawOffsetY += y;

            for (String line : lines) {
                c.drawText(line, drawOffsetX, drawOffsetY, paint);
                drawOffsetY += paint.descent() - paint.ascent();
            }
        }

        paint.setTextAlign(originalTextAlign);

        return new float[] { drawOffsetX, drawOffsetY, mDrawTextRectBuffer.width() };
    }

    /**
     * draws the x-label text at the given position
     */
    @Override
    protected void drawLabel(Canvas c, String label, float x, float y,
                             MPPointF anchor, float angleDegrees) {
        if(!TextUtils.isEmpty(label)) {
            float mWidth[] = drawXMultiLineText(c, label, x, y, getPaintAxisLabels(), anchor, angleDegrees);
            // A divider follows every label except the last one.
            if(!label.contains(LAST_ITEM_IDENTIFIER)) {
                float dividerX = x + mWidth[2] * 0.35f;
                c.drawLine(dividerX, mViewPortHandler.contentBottom(), dividerX, mViewPortHandler.contentBottom() + LINE_HEIGHT, getPaintAxisLine());
            }
        }
    }

    @Override
    public void renderAxisLine(Canvas c) {
        super.renderAxisLine(c);

        if(mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM && mXAxis.getPosition() != XAxis.XAxisPosition.BOTTOM_INSIDE && mXAxis.getPosition() != XAxis.XAxisPosition.BOTH_SIDED) return;

        c.drawLine(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(), mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() + LINE_HEIGHT, this.getPaintAxisLine());
        c.drawLine(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom(), mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() + LINE_HEIGHT, this.getPaintAxisLine());
    }

}
