package core.schoox.utils.materialcalendarview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

import core.schoox.utils.Utils;

/**
 * Puts a coloured dot under the given days. Several decorators on one day line their dots up:
 * the dot with index n sits n places to the right of the first.
 */
public class EventDecoratorMaterialCalendar implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;
    private final int index;
    private final float radius;
    private final int distance;
    private final int color;

    /**
     * @param index    the dot's place among the dots of a day (0 is the first)
     * @param distance the distance between the centres of neighbouring dots, in pixels; the dot's
     *                 radius is a fifth of it
     * @param color    a colour string, e.g. "#ff0000"
     */
    public EventDecoratorMaterialCalendar(Collection<CalendarDay> dates, int index, int distance, String color) {
        this(dates, index, distance, Utils.parseColor(color));
    }

    public EventDecoratorMaterialCalendar(Collection<CalendarDay> dates, int index, int distance, int color) {
        this.dates = new HashSet<>(dates);
        this.index = index;
        this.radius = distance / 5f;
        this.distance = distance;
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new IndexedDotSpan());
    }

    private class IndexedDotSpan implements LineBackgroundSpan {
        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                                   CharSequence text, int start, int end, int lineNumber) {
            int oldColor = paint.getColor();
            paint.setColor(color);
            float x = (left + right) / 2f + index * distance;
            canvas.drawCircle(x, bottom + radius * 2, radius, paint);
            paint.setColor(oldColor);
        }
    }
}
