package com.tf.common.imageutil.mf.gdi;

import com.tf.common.awt.GraphicsWrapper;
import com.tf.common.awt.RopComposite;
import com.tf.common.i18n.CharsetUtil;
import com.tf.common.imageutil.mf.data.BrushRecord;
import com.tf.common.imageutil.mf.data.FontData;
import com.tf.common.imageutil.mf.data.FontRecord;
import com.tf.common.imageutil.mf.data.PenRecord;
import com.tf.common.imageutil.mf.data.PenStyleRecord;
import com.tf.common.imageutil.mf.data.RegionRecord;
import com.tf.common.imageutil.mf.data.TextRecord;
import com.tf.common.imageutil.mf.data.Transform;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

/**
 * The GdiRenderer class renders metafile records into a Graphics2D, either one of an offscreen image or one
 * attached together with a component.
 */
public final class GdiRenderer implements Renderer {
    /** The graphics context handles all drawing operations */
    private Graphics2D graphics;

    /** The offscreen image drawn to in buffered output mode */
    private BufferedImage offscreenImage;

    /** Secondary image; not used by this renderer */
    private BufferedImage secondaryImage;

    /** State object holds information about how we render at this moment */
    private DeviceState state;

    /** The component whose graphics were attached */
    private Component component;

    /** Where to send the graphics output: 1 = offscreen image, 0 = attached graphics */
    private int outputMode = 1;

    /** Whether or not to use the paintColor instead of the current brush and pen */
    private boolean overrideColorEnabled = false;

    /** Whether or not to record paths instead of drawing them */
    private boolean pathRecording = false;

    /** The path we are recording */
    private GeneralPath path = new GeneralPath();

    /** Whether the next path element must begin with a "moveTo" call. */
    private boolean pathNeedsMove = false;

    /**
     * Whether a transform with a mode has been set. Text placed at (0, 0) is then drawn at that position instead of
     * at the current point.
     */
    private boolean transformSet = false;

    /** Bounds set through setViewBounds */
    private Rectangle viewBounds;

    /** Not used by this renderer */
    private Rectangle extraBounds;

    /** Last nonzero width of a geometric pen, used where a pen style record gives a width of zero. */
    private int lastPenWidth = 0;

    /**
     * Constructs a new GdiRenderer.
     * 
     * @param isPlaceable
     *            passed to the device state
     * @see #attachGraphics(Component,Graphics2D,int,int)
     */
    public GdiRenderer(boolean isPlaceable) {
        state = new DeviceState(isPlaceable);
    }

    /**
     * Constructs a new GdiRenderer.
     * 
     * @param type
     *            the metafile type, passed to the device state
     * @param isPlaceable
     *            passed to the device state
     * @see #attachGraphics(Component,Graphics2D,int,int)
     */
    public GdiRenderer(final int type, boolean isPlaceable) {
        state = new DeviceState(type, isPlaceable);
    }

    /**
     * Creates an offscreen image of the given size to paint to, unless one of that size already exists.
     * 
     * @param dimensions
     *            the size of the offscreen image
     */
    public final void resizeBuffer(final Dimension dimensions) {

        // An existing buffer of the same size is kept, together with its drawing and its graphics.
        if (offscreenImage != null && offscreenImage.getWidth() == dimensions.width
                && offscreenImage.getHeight() == dimensions.height) {
            return;
        }

        // Output mode 1 lets getImage return this image.
        outputMode = 1;
        // TYPE_4BYTE_ABGR starts fully transparent.
        offscreenImage = new BufferedImage(dimensions.width, dimensions.height, BufferedImage.TYPE_4BYTE_ABGR);
        if (state.isDeviceMapped()) {
            state.setExtentRect(0.0, 0.0, dimensions.width, dimensions.height);
        } else {
            lineTo(dimensions.width, dimensions.height);
        }

        // Each new image has its own graphics with default hints, so anti-aliasing is set again.
        graphics = GraphicsWrapper.wrap((Graphics2D) offscreenImage.getGraphics());
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /**
     * Attach the graphics to the Renderer. The graphics are used to paint to the screen.
     * 
     * @param comp
     *            the component requesting rendering
     * @param g2d
     *            the graphics to draw to
     * @param width
     *            the width of the drawing area
     * @param height
     *            the height of the drawing area
     */
    public final void attachGraphics(Component comp, Graphics2D g2d, int width, int height) {
        // While attached graphics are the output, getImage returns null.
        outputMode = 0;
        component = comp;
        if (state.isDeviceMapped()) {
            state.setExtentRect(0.0, 0.0, width, height);
        } else {
            lineTo(width, height);
        }
        
        graphics = GraphicsWrapper.wrap(g2d);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    public final DeviceState getState() {
        return state;
    }
    
    public final void setState(DeviceState s) {
        // Copies into the existing state object, so any reference obtained from getState stays
        // current.
        state.copyFrom(s);
    }

    /**
     * Resets the device state.
     */
    public final void resetState() {
        state.reset();
    }

    /**
     * Selects the object specified.
     * 
     * @param index
     *            the index in the ObjectTable of the object to select the object with
     */
    public final void selectObject(final int index) {
        state.selectObject(index);

        // The pen is applied last, so the stroke it sets is the one left on the graphics.
        // strokeShape only sets the pen color and relies on that stroke; fillShape applies the
        // brush again before each fill.
        applyPaint(state.getFont());
        applyPaint(state.getBrush());
        applyPaint(state.getPen());
        setCompositeMode(state.getRop2());
        
        // The graphics clip is reset from the state here, so every clip change must update both,
        // as the clip methods below do.
        graphics.setClip(state.getClip());
    }

    /**
     * Applies the paint.
     * 
     * @param paint
     *            the paint style to apply, may be null
     */
    public final void applyPaint(PaintStyle paint) {
        if (paint != null) {
            paint.apply(graphics, state);
        }
    }

    /**
     * Sets the background mode to be one of the valid background modes.
     * 
     * @param mode
     */
    public final void setBackgroundMode(final int mode) {
        state.setBackgroundMode(graphics, mode);
    }

    /**
     * Sets the polygon filling mode to ALTERNATE or WINDING.
     * 
     * @param fillType
     */
    public final void setPolyFillMode(final int fillType) {
        state.setPolyFillMode(fillType);
    }

    /**
     * Sets the window origin to the x and y values supplied.
     * 
     * @param x
     *            the x value of the origin
     * @param y
     *            the y values of the origin
     */
    public final void setWindowOrigin(final int x, final int y) {
        state.setWindowOrigin(x, y);
    }

    /**
     * Sets the window origin to the point supplied.
     * 
     * @param origin
     *            the origin (x,y)
     */
    public final void setWindowOrigin(final Point2D.Double origin) {
        // Casting truncates toward zero: 2.9 becomes 2 and -1.5 becomes -1.
        setWindowOrigin((int) origin.x, (int) origin.y);
    }

    /**
     * Sets the viewport origin of the current device to the x and y values.
     * 
     * @param x
     *            the x value
     * @param y
     *            the y value
     */
    public final void setViewportOrigin(final int x, final int y) {
        state.setViewportOrigin(x, y);
    }

    /**
     * Sets the viewport origin of the current device to the width and height of the dimension supplied.
     * 
     * @param dim
     *            the origin (width,height)
     */
    public final void setViewportOrigin(final Dimension dim) {
        setViewportOrigin((int) dim.getWidth(), (int) dim.getHeight());
    }

    /**
     * Sets the window extent of the current device to the values supplied.
     * 
     * @param x
     *            the x coordinate
     * @param y
     *            the y coordinate
     */
    public final void setWindowExtent(final int x, final int y) {
        state.setWindowExtent(x, y);
    }

    /**
     * Sets the window rectangle x, y, width and height values.
     * 
     * @param x
     *            the x coordinate of the upper left corner
     * @param y
     *            the y coordinate of the upper left corner
     * @param width
     *            the width of the window rectangle
     * @param height
     *            the height of the window rectangle
     */
    public final void setWindowRect(final int x, final int y, final int width, final int height) {
        state.setWindowRect(x, y, width, height);
    }

    public final void setViewportRect(final int x1, final int y1, final int x2, final int y2) {
        // Corners become origin and extent: (10, 20, 110, 70) gives origin (10, 20) and extent 100
        // by 50. Reversed corners give negative extents.
        setViewportOrigin(x1, y1);
        setViewportExtent(new Dimension(x2 - x1, y2 - y1));
    }

    /**
     * Moves the device state to the x and y values supplied.
     * 
     * @param x
     * @param y
     */
    public final void moveTo(final int x, final int y) {
        state.moveTo(x, y);
    }

    public final void moveTo(final Point2D.Double db) {
        moveTo((int) db.x, (int) db.y);
    }

    public final void lineTo(final int x, final int y) {
        state.lineTo(x, y);
    }
    
    public void lineTo(final Dimension dim) {
        lineTo((int) dim.getWidth(), (int) dim.getHeight());
    }

    /**
     * Sets the current point of the device state to (x, y).
     * 
     * @param x
     * @param y
     */
    public final void setCurrentPoint(final int x, final int y) {
        state.setCurrentPoint(x, y);
    }

    /**
     * Sets the window rectangle mapped and sets the rectangle bounds.
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public final void setWindowRectMapped(final int x, final int y, final int width, final int height) {
        state.setWindowRectMapped(x, y, width, height);
    }

    public final void setWindowRectMapped2(final int x1, final int y1, final int x2, final int y2) {
        // Corners become origin and extent, as in setViewportRect.
        setWindowRectMapped(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Sets the bounds rectangle.
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public final void setBoundsRect(final int x, final int y, final int width, final int height) {
        state.setBoundsRect(x, y, width, height);
    }

    /**
     * Sets the bounds rectangle
     * 
     * @param rect
     */
    public void setRectangleBounds(final Rectangle2D.Double rect) {
        state.setRectangleBounds(rect);
    }

    /**
     * Sets the extent of the rectangle for future drawing.
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public final void setExtentRect(final int x, final int y, final int width, final int height) {
        state.setExtentRect(x, y, width, height);
    }

    /**
     * Returns the bounds rectangle of the coordinate system.
     * 
     * @return the bounds rectangle
     */
    public final Rectangle2D.Double getBoundsRect() {
        return state.getBoundsRect();
    }

    /**
     * Calls the fillShape and strokeShape methods with the Shape supplied.
     * 
     * @param shape
     */
    public final void fillAndStrokeShape(Shape shape) {
        // Filling first means the outline is drawn on top.
        fillShape(shape);
        strokeShape(shape);
    }

    /**
     * Fills the shape passed in using the current brush (or override paint if set).
     * 
     * @param shape
     */
    public final void fillShape(Shape shape) {
        if (!overrideColorEnabled) {
            applyPaint(state.getBrush());
        } else {
            graphics.setPaint(this.paintColor);
        }

        // The color is saved after the paint is chosen and put back afterwards, so the black and
        // white cases do not leak into later drawing. The default case fills with the current
        // paint under the composite set by setCompositeMode.
        Color original = graphics.getColor();
        // ROP2 modes: 1 = black, 11 = no operation, 16 = white
        switch (state.getRop2()) {
            case 1:
                graphics.setColor(Color.black);
                graphics.fill(shape);
                break;
            case 11:
                break;
            case 16:
                graphics.setColor(Color.white);
                graphics.fill(shape);
                break;
            default:
                graphics.fill(shape);
                break;
        }
        graphics.setColor(original);
    }

    /**
     * Strokes the shape passed in using the current pen (or override paint if set).
     * 
     * @param shape
     */
    public final void strokeShape(Shape shape) {

        // A pen must be selected. Only a NullPaintStyle that reports isNull is skipped.
        PaintStyle paintStyle = state.getPen();
        if (paintStyle instanceof NullPaintStyle && ((NullPaintStyle) paintStyle).isNull()) {
            return;  // Don't draw a null Pen.
        }

        Color c;
        if (!overrideColorEnabled) {
            // Only the color comes from the pen here. The stroke is whatever was applied last,
            // normally by selectObject.
            graphics.setColor(paintStyle.getColor());
        } else {
            graphics.setColor(this.paintColor);
        }

        c = graphics.getColor();
        switch (state.getRop2()) {
            case 1:
                graphics.setColor(Color.black);
                graphics.draw(shape);
                break;
            case 11:
                break;
            case 16:
                graphics.setColor(Color.white);
                graphics.draw(shape);
                break;
            default:
                graphics.draw(shape);
                break;
        }
        graphics.setColor(c);
    }

    /** Paint color is used only if override color enabled is set */
    private Color paintColor;

    /**
     * Sets whether the paint color is used for fill and stroke operations instead of the current brush and pen.
     * 
     * @param enable
     *            true to use the paint color
     * @see #setPaintColor
     */
    public final void setOverrideColorEnabled(boolean enable) {
        overrideColorEnabled = enable;
    }

    /**
     * Sets the paint color. See the setOverrideColorEnabled for more details.
     * 
     * @param color
     *            the color to use when in override mode
     * @see #setOverrideColorEnabled
     */
    public final void setPaintColor(Color color) {
        paintColor = color;
    }

    /**
     * Draws the polyline using the points array supplied and using the count supplied and the current pen. The polyline
     * will not be closed.
     * 
     * Implementation: Creates a GeneralPath and moves to the first point using moveTo, and lineTo to each successive
     * point.
     * 
     * @param points
     *            the array of points to use
     * @param count
     *            to use in creation of line
     */
    public final void polyline(java.awt.geom.Point2D.Double[] points, int count) {
        polyline2(points, count);
    }

    public final void polyline2(java.awt.geom.Point2D.Double[] points, int count) {
        // The early return needs both an empty array and a zero count. Any other call reads
        // points[0], so at least one point must be present.
        if (points.length == 0 && count == 0) {
            return;
        }

        // The fill mode is 1 or 2, giving GeneralPath rule 0 (even-odd) or 1 (non-zero); any other
        // value makes the constructor throw. The capacity is only a size hint but must not be
        // negative.
        GeneralPath line = new GeneralPath(state.getPolyFillMode() - 1, count);
        java.awt.geom.Point2D.Double originPoint = state.toDevicePoint(points[0]);
        line.moveTo((float) originPoint.x, (float) originPoint.y); // translate

        if (pathRecording) {
            // When recording, each polyline starts a new subpath at its first point whether or not
            // a move was pending. Here pathNeedsMove is only cleared.
            if (pathNeedsMove) {
                // If no path component has been drawn yet, first we have to move to the point
                // before drawing a line.
                path.moveTo((float) originPoint.x, (float) originPoint.y);
                pathNeedsMove = false;
            } else {
                path.moveTo((float) originPoint.x, (float) originPoint.y);
            }
        }

        // Only the first count points are used, so count must not exceed points.length.
        for (int i = 1; i < count; i++) {
            java.awt.geom.Point2D.Double lastPoint = state.toDevicePoint(points[i]);
            line.lineTo((float) lastPoint.x, (float) lastPoint.y);

            if (pathRecording) {
                path.lineTo((float) lastPoint.x, (float) lastPoint.y);
            }
        }

        if (!pathRecording) {
            strokeShape(line);
        }
    }

    /**
     * Draws the polyline using the points array supplied and using the count supplied and the current pen. The polyline
     * will not be closed. Note that a polyline always starts with a line from the current point.
     * 
     * @param points
     *            the array of points to use
     * @param count
     *            to use in creation of line
     */
    public final void polylineTo(java.awt.geom.Point2D.Double[] points, int count) {
        polylineTo2(points, count);
    }

    public final void polylineTo2(java.awt.geom.Point2D.Double[] points, int count) {
        if (points.length == 0 && count == 0) {
            return;
        }

        GeneralPath line = new GeneralPath(state.getPolyFillMode() - 1, count);
        // Every update of the current point in this class passes device coordinates, so it is used
        // here without toDevicePoint.
        line.moveTo((float) state.getCurrentPoint().x, (float) state.getCurrentPoint().y);

        if (pathRecording) {
            if (pathNeedsMove) {
                path.moveTo((float) state.getCurrentPoint().x, (float) state.getCurrentPoint().y);
                pathNeedsMove = false;
            }
        }

        // The line already starts at the current point, so every one of the count points is a line
        // end, and the current point follows them.
        for (int i = 0; i < count; i++) {
            java.awt.geom.Point2D.Double lastPoint = state.toDevicePoint(points[i]);
            line.lineTo((float) lastPoint.x, (float) lastPoint.y);
            state.updateCurrentPoint(lastPoint);

            if (pathRecording) {
                path.lineTo((float) lastPoint.x, (float) lastPoint.y);
            }
        }

        if (!pathRecording) {
            strokeShape(line);
        }
    }

    /**
     * Draws the number of bezier lines specified in the count using the points array supplied and using the current
     * pen. The bezier will not be closed. Every 3 points following the first point form a segment.
     * 
     * Implementation: Constructs the GeneralPath and moves (without adding line) to the first point in the array. Draws
     * the lines using the curveTo command.
     * 
     * @param points
     *            the array of points to use
     * @param count
     *            to use in creation of line
     */
    public final void polyBezier(java.awt.geom.Point2D.Double[] points, int count) {
        polyBezier2(points, count);
    }

    public final void polyBezier2(java.awt.geom.Point2D.Double[] points, int count) {
        if (points.length == 0 && count == 0) {
            return;
        }

        GeneralPath line = new GeneralPath(state.getPolyFillMode() - 1, count);
        java.awt.geom.Point2D.Double startPoint = state.toDevicePoint(points[0]);
        line.moveTo((float) startPoint.x, (float) startPoint.y);

        if (pathRecording) {
            if (pathNeedsMove) {
                path.moveTo((float) startPoint.x, (float) startPoint.y);
                pathNeedsMove = false;
            }
        }

        // The loop reads up to points[i + 3], so count has the form 1 + 3n and points holds at
        // least count entries. With count 7 the segments use points 1–3 and 4–6 and end at point
        // 6.
        for (int i = 0; i < count - 1; i += 3) {
            java.awt.geom.Point2D.Double control1 = state.toDevicePoint(points[i + 1]);
            java.awt.geom.Point2D.Double control2 = state.toDevicePoint(points[i + 2]);
            java.awt.geom.Point2D.Double endPoint = state.toDevicePoint(points[i + 3]);
            line.curveTo((float) control1.x, (float) control1.y, // translate
                    (float) control2.x, (float) control2.y, (float) endPoint.x, (float) endPoint.y);
            // Each new segment starts at the end point. The shape is only stroked, so the extra
            // moves add nothing visible.
            line.moveTo((float) endPoint.x, (float) endPoint.y);

            if (pathRecording) {
                path.curveTo((float) control1.x, (float) control1.y, (float) control2.x, (float) control2.y,
                        (float) endPoint.x, (float) endPoint.y);
                path.lineTo((float) endPoint.x, (float) endPoint.y);
            }
        }

        if (!pathRecording) {
            strokeShape(line);
        }
    }

    /**
     * Draws the number of bezier lines specified in the count using the points array supplied and using the current
     * pen. The bezier will not be closed. The current point is the starting point, and every 3 points in the array
     * form a segment.
     * 
     * @param points
     *            the array of points to use
     * @param count
     *            to use in creation of line
     */
    public final void polyBezierTo(java.awt.geom.Point2D.Double[] points, int count) {
        polyBezierTo2(points, count);
    }

    public final void polyBezierTo2(java.awt.geom.Point2D.Double[] points, int count) {
        if (points.length == 0 && count == 0) {
            return;
        }

        GeneralPath line = new GeneralPath(state.getPolyFillMode() - 1, count);
        line.moveTo((float) state.getCurrentPoint().x, (float) state.getCurrentPoint().y);

        if (pathRecording) {
            if (pathNeedsMove) {
                path.moveTo((float) state.getCurrentPoint().x, (float) state.getCurrentPoint().y);
                pathNeedsMove = false;
            }
        }

        // The current point is the start, so each segment takes three array points and count is a
        // multiple of 3. Count 6 draws two curves, from points 0–2 and 3–5. The current point
        // follows each end point, so after the call it is the last one.
        for (int i = 0; i < count; i += 3) {
            java.awt.geom.Point2D.Double control1 = state.toDevicePoint(points[i]);
            java.awt.geom.Point2D.Double control2 = state.toDevicePoint(points[i + 1]);
            java.awt.geom.Point2D.Double endPoint = state.toDevicePoint(points[i + 2]);
            state.updateCurrentPoint(endPoint);

            if (pathRecording) {
                path.curveTo((float) control1.x, (float) control1.y, (float) control2.x, (float) control2.y,
                        (float) endPoint.x, (float) endPoint.y);
                path.lineTo((float) endPoint.x, (float) endPoint.y);
            } else {
                line.curveTo((float) control1.x, (float) control1.y, (float) control2.x, (float) control2.y,
                        (float) endPoint.x, (float) endPoint.y);
                line.moveTo((float) endPoint.x, (float) endPoint.y);
            }
        }

        if (!pathRecording) {
            strokeShape(line);
        }
    }

    /**
     * Draws the polygon using the points array supplied and the current pen and brush.
     * 
     * Constructs a general path from the points and sets its winding rule from the polygon fill mode.
     * 
     * @param points
     *            the points to use in defining the polygon
     * @param count
     *            the number of points
     */
    public final void polygon(java.awt.geom.Point2D.Double[] points, int count) {
        polygon2(points, count);
    }

    public final void polygon2(java.awt.geom.Point2D.Double[] points, int count) {
        if (points.length == 0 && count == 0) {
            return;
        }

        Polygon polygon = new Polygon();

        java.awt.geom.Point2D.Double translatedPoint1 = state.toDevicePoint(points[0]);
        // Polygon keeps int coordinates, so device coordinates are truncated toward zero: 10.7
        // becomes 10 and -0.5 becomes 0. The recorded path uses the same int values, so recorded
        // and drawn outlines match.
        polygon.addPoint((int) translatedPoint1.x, (int) translatedPoint1.y);

        if (pathRecording) {
            if (pathNeedsMove) {
                path.moveTo((int) translatedPoint1.x, (int) translatedPoint1.y);
                pathNeedsMove = false;
            } else {
                path.moveTo((int) translatedPoint1.x, (int) translatedPoint1.y);
            }
        }

        // This loop runs over the whole array. Here count only takes part in the empty check.
        for (int i = 1; i < points.length; i++) {
            java.awt.geom.Point2D.Double translatedPoint = state.toDevicePoint(points[i]);
            polygon.addPoint((int) translatedPoint.x, (int) translatedPoint.y);

            if (pathRecording) {
                path.lineTo((int) translatedPoint.x, (int) translatedPoint.y);
            }
        }

        GeneralPath shape = new GeneralPath(polygon);
        // Polygon carries no winding rule, so the fill mode is set on the GeneralPath built from
        // it.
        shape.setWindingRule(state.getPolyFillMode() - 1);

        if (!pathRecording) {
            fillAndStrokeShape(shape);
        }
    }

    /**
     * Draws a number of polylines.
     * 
     * @param points
     *            the points of all polylines, one after the other
     * @param indices
     *            the number of points of each polyline
     * @param count
     *            the number of polylines
     */
    public final void polyPolyline(java.awt.geom.Point2D.Double[] points, int[] indices, int count) {
        polyPolyline2(points, indices, count);
    }

    public final void polyPolyline2(java.awt.geom.Point2D.Double[] points, int[] indices, int count) {
        int offset = 0;
        // indices holds a point count for each polyline, and offset walks through points. With
        // indices {2, 3} the first polyline uses points 0–1 and the second points 2–4. Each
        // polyline is stroked on its own.
        for (int i = 0; i < count; i++) {
            GeneralPath line = new GeneralPath(state.getPolyFillMode() - 1, indices[i]);
            java.awt.geom.Point2D.Double originPoint = state.toDevicePoint(points[offset]);

            line.moveTo((float) originPoint.x, (float) originPoint.y); // translate

            if (pathRecording) {
                if (pathNeedsMove) {
                    // If no path component has been drawn yet, first we have to move to the
                    // point before drawing a line.
                    path.moveTo((float) originPoint.x, (float) originPoint.y);
                    pathNeedsMove = false;
                } else {
                    path.moveTo((float) originPoint.x, (float) originPoint.y);
                }
            }

            for (int j = 1; j < indices[i]; j++) {
                java.awt.geom.Point2D.Double lastPoint = state.toDevicePoint(points[offset + j]);
                line.lineTo((float) lastPoint.x, (float) lastPoint.y);

                if (pathRecording) {
                    path.lineTo((float) lastPoint.x, (float) lastPoint.y);
                }

            }

            if (!pathRecording) {
                strokeShape(line);
            }

            offset += indices[i];
        }
    }

    /**
     * Fills and strokes a number of polygons as one shape.
     * 
     * @param points
     *            the points of all polygons, one after the other
     * @param indices
     *            the number of points of each polygon
     * @param count
     *            the number of polygons
     */
    public final void polyPolygon(java.awt.geom.Point2D.Double[] points, int[] indices, int count) {
        polyPolygon2(points, indices, count);
    }

    public final void polyPolygon2(java.awt.geom.Point2D.Double[] points, int[] indices, int count) {
        
        // Construct general path that contains all of the sub polygons, then fill
        GeneralPath shape = new GeneralPath(state.getPolyFillMode() - 1);

        int offset = 0;
        for (int i = 0; i < count; i++) {
            Polygon polygon = new Polygon();

            for (int j = 0; j < indices[i]; j++) {
                java.awt.geom.Point2D.Double translatedPoint = state.toDevicePoint(points[offset + j]);
                polygon.addPoint((int) translatedPoint.x, (int) translatedPoint.y);

                if (pathRecording) {
                    // Each polygon starts a new recorded subpath at its first point. Recorded
                    // subpaths are not closed here.
                    if (pathNeedsMove || j == 0) {
                        path.moveTo((float) translatedPoint.x, (float) translatedPoint.y);
                        pathNeedsMove = false;
                    } else {
                        path.lineTo((float) translatedPoint.x, (float) translatedPoint.y);
                    }
                }
            }

            offset += indices[i];

            // Same point layout as polyPolyline2. With connect false each polygon stays a separate
            // subpath, so the fill mode decides whether an inner polygon shows as a hole.
            shape.append(polygon, false);
        }

        // Only fill the path if we are not recording a path
        if (!pathRecording) {
            fillAndStrokeShape(shape);
        }
    }

    /**
     * Draws an arc using the java Arc2D paint commands.
     * 
     * @param rectangle
     *            the rectangle in which the arc will be drawn
     * @param startPoint
     *            the point of the start of the arc
     * @param endPoint
     *            the point of the end of the arc
     */
    public final void arc(Rectangle2D.Double rectangle, java.awt.geom.Point2D.Double startPoint,
            java.awt.geom.Point2D.Double endPoint) {
        drawArcType(rectangle, startPoint, endPoint, Arc2D.OPEN);
    }

    /**
     * Draws an arc like the java Arc2D paint commands, drawing a line from the current point to the start point
     * before drawing the arc.
     * 
     * @param rectangle
     *            the rectangle in which the arc will be drawn
     * @param startPoint
     *            the point of the start of the arc
     * @param endPoint
     *            the point of the end of the arc
     */
    public final void arcTo(Rectangle2D.Double rectangle, java.awt.geom.Point2D.Double startPoint,
            java.awt.geom.Point2D.Double endPoint) {
        java.awt.geom.Point2D.Double startPointTranslated = state.toDevicePoint(startPoint);
        java.awt.geom.Point2D.Double endPointTranslated = state.toDevicePoint(endPoint);
        Line2D.Double line = new Line2D.Double(state.getCurrentPoint(), startPointTranslated);
        // When recording with a move pending, the path first moves to the start point, so the line
        // segment after it has zero length. Otherwise the line runs from the path's last point.
        if (pathRecording) {
            if (pathNeedsMove) {
                path.moveTo((float) startPointTranslated.x, (float) startPointTranslated.y);
                pathNeedsMove = false;
            }
            path.lineTo((float) startPointTranslated.x, (float) startPointTranslated.y);
        } else {
            strokeShape(line);
        }

        drawArcType(rectangle, startPoint, endPoint, Arc2D.OPEN);

        // After the arc, the current point is the arc end in device coordinates.
        state.updateCurrentPoint(endPointTranslated);
        if (pathRecording) {
            // The recorded path continues from the arc end in a new subpath.
            path.moveTo((float) endPointTranslated.x, (float) endPointTranslated.y);
        }
    }

    /**
     * Draws the arc by center by creating a java Arc2D object using the center, arc radius and start and sweep angles,
     * and then getting the bounds and the start and end points from it.
     */
    public final void arcByCenter(int centerX, int centerY, int radius, float startTangent, float sweepTangent) {
        Arc2D.Double arc = new Arc2D.Double();
        // Arc2D is used only to find the start and end points. Its angles are in degrees,
        // counter-clockwise from three o'clock, as Arc2D defines them.
        arc.setArcByCenter(centerX, centerY, radius, startTangent, sweepTangent, Arc2D.OPEN);

        // The bounding square is in the same reference coordinates as the center, as drawArcType
        // expects.
        Rectangle2D.Double rectangle = new Rectangle2D.Double(centerX - radius, centerY - radius, 2 * radius, 2 * radius);
        java.awt.geom.Point2D.Double startPoint = new java.awt.geom.Point2D.Double(arc.getStartPoint().getX(), arc.getStartPoint().getY());
        java.awt.geom.Point2D.Double endPoint = new java.awt.geom.Point2D.Double(arc.getEndPoint().getX(), arc.getEndPoint().getY());
        Line2D.Double line = new Line2D.Double(state.getCurrentPoint(), state.toDevicePoint(startPoint));
        if (pathRecording) {
            // No pending move is handled here, so the recorded line runs from the path's last
            // point.
            path.lineTo((float) state.toDevicePoint(startPoint).x, (float) state.toDevicePoint(startPoint).y);
        } else {
            strokeShape(line);
        }

        drawArcType(rectangle, startPoint, endPoint, Arc2D.OPEN);

        state.updateCurrentPoint(state.toDevicePoint(endPoint));
        if (pathRecording) {
            path.moveTo((float) state.toDevicePoint(endPoint).x, (float) state.toDevicePoint(endPoint).y);
        }
    }

    /**
     * Draws an arc by getting the start angle and arc angles based on the points supplied and calls the java
     * Arc2D.Double set arc and fill / draw commands using the type supplied.
     * 
     * @param rectangle
     *            the rectangle in which to contain the arc
     * @param startPoint
     *            the point of the start of the arc
     * @param endPoint
     *            the point of the end of the arc
     * @param type
     *            the type of arc (OPEN, CHORD, PIE)
     */
    private void drawArcType(Rectangle2D.Double rectangle, java.awt.geom.Point2D.Double startPoint, java.awt.geom.Point2D.Double endPoint,
            int type) {
        // Both angles are measured from the rectangle center in reference coordinates, with y
        // negated so that angles grow counter-clockwise, as Arc2D expects. For a rectangle (0, 0,
        // 100, 100), start (100, 50) gives 0 degrees and end (50, 0) gives 90, so the extent is
        // 90.
        double width = rectangle.width;
        double height = rectangle.height;

        // Get the start angle in degrees, as the atan2 is the radians.
        double angleStart = Math.atan2(-(startPoint.y - (rectangle.y + height / 2)), startPoint.x
                - (rectangle.x + width / 2));
        angleStart = Math.toDegrees(angleStart);
        
        // Get the angle extent in degrees, which is the end minus the start.
        double arcAngle = Math.atan2(-(endPoint.y - (rectangle.y + height / 2)), endPoint.x - (rectangle.x + width / 2));
        arcAngle = Math.toDegrees(arcAngle);
        arcAngle -= angleStart;
        
        // Arc direction: 1 keeps the extent positive, 2 keeps it negative
        if (state.getArcDirection() == 1 && arcAngle < 0) {
            // Direction 1 turns a negative extent into the matching positive one, so -90 becomes
            // 270. Direction 2 does the opposite, so 90 becomes -270. Any other direction keeps
            // the raw difference, which lies strictly between -360 and 360.
            arcAngle += 360;
        } else if (state.getArcDirection() == 2 && arcAngle > 0) {
            arcAngle -= 360;
        }

        // The rectangle is converted only after the angles are taken, because they were measured
        // against its reference-coordinate center. The start and end points themselves are never
        // converted here.
        rectangle = state.toDeviceRect(rectangle);

        Arc2D.Double arc = new Arc2D.Double(rectangle.getX(), rectangle.getY(), rectangle.width, rectangle.height,
                angleStart, arcAngle, type);

        if (pathRecording) {
            // With connect true, a non-empty path gets a line from its last point to the arc start
            // instead of a new subpath.
            path.append(arc.getPathIterator(null), true);
        } else {
            // An OPEN arc is only stroked. CHORD and PIE are closed shapes and get both fill and
            // stroke.
            if (type != Arc2D.OPEN) {
                fillAndStrokeShape(arc);
            } else {
                strokeShape(arc);
            }
        }
    }

    /**
     * Draws a chord by getting the start angle and arc angles based on the points supplied and calls the java
     * Arc2D.Double set arc and fill / draw commands using the type set to chord.
     * 
     * @param rectangle
     *            the rectangle in which to contain the arc
     * @param startPoint
     *            the point of the start of the arc
     * @param endPoint
     *            the point of the end of the arc
     */
    public final void chord(Rectangle2D.Double rectangle, java.awt.geom.Point2D.Double startPoint, java.awt.geom.Point2D.Double endPoint) {
        drawArcType(rectangle, startPoint, endPoint, Arc2D.CHORD);
    }

    /**
     * Draws a pie by getting the start angle and arc angles based on the points supplied and calls the java
     * Arc2D.Double set arc and fill / draw commands using the type set to pie.
     * 
     * @param rectangle
     *            the rectangle in which to contain the arc
     * @param startPoint
     *            the point of the start of the arc
     * @param endPoint
     *            the point of the end of the arc
     */
    public final void pie(Rectangle2D.Double rectangle, java.awt.geom.Point2D.Double startPoint,
            java.awt.geom.Point2D.Double endPoint) {
        drawArcType(rectangle, startPoint, endPoint, Arc2D.PIE);
    }

    /**
     * Draws the ellipse by creating and filling a java Ellipse2D from the rectangle supplied.
     * 
     * @param rectangle
     *            the rectangle to use in the creation of the ellipse
     */
    public final void ellipse(Rectangle2D.Double rectangle) {
        Rectangle2D.Double translated = state.toDeviceRect(rectangle);
        
        // Ellipse2D with a negative height is empty and draws nothing, so the sign is dropped when
        // the state is not device mapped. Only the height changes; y stays as it is.
        if (translated.height < 0 && !state.isDeviceMapped()) {
            translated.height *= -1;
        }

        Ellipse2D ellipse = new Ellipse2D.Double(translated.x, translated.y, translated.width, translated.height);

        if (pathRecording) {
            // With connect true, a non-empty path gets a line from its last point to the start of
            // the ellipse.
            path.append(ellipse.getPathIterator(null), true);
        } else {
            fillAndStrokeShape(ellipse);
        }
    }

    public void strokeRectangle(Rectangle2D.Double rectangle) {
        Rectangle2D.Double translated = state.toDeviceRect(rectangle);

        // Unlike ellipse, the height is made positive whether or not the state is device mapped.
        if (translated.height < 0) {
            // flips y axis
            translated.height *= -1;
        }

        if (pathRecording) {
            path.append(translated.getPathIterator(null), true);
        } else {
            fillAndStrokeShape(translated);
        }
    }

    /**
     * Draws the rectangle by creating a rectangle and stroking and filling using the transformed point.
     * 
     * @param x
     *            x coordinate for left of rectangle
     * @param y
     *            y coordinate for top rectangle
     * @param width
     *            of rectangle
     * @param height
     *            of rectangle
     */
    public final void rectangle(int x, int y, int width, int height) {
        Rectangle2D.Double rectangle = state.createDeviceRect(x, y, width, height);

        if (pathRecording) {
            path.append(rectangle.getPathIterator(null), true);
        } else {
            fillAndStrokeShape(rectangle);
        }
    }

    /**
     * Draws the rounded rectangle by creating a round rectangle and stroking and filling using the transformed point.
     * 
     * @param rectangle
     *            the rectangle to use in the creation of the rounded rectangle
     * @param cornerWidth
     *            the width of the rounded edge corner
     * @param cornerHeight
     *            the height of the rounded edge corner
     */
    public final void roundRect(Rectangle2D.Double rectangle, double cornerWidth, double cornerHeight) {
        Rectangle2D.Double translated = state.toDeviceRect(rectangle);
        cornerWidth = state.scaleWidth(cornerWidth);
        cornerHeight = state.scaleHeight(cornerHeight);
        RoundRectangle2D rounded = new RoundRectangle2D.Double(translated.x, translated.y, translated.width,
                translated.height, cornerWidth, cornerHeight);
        if (pathRecording) {
            path.append(rounded.getPathIterator(null), true);
        } else {
            fillAndStrokeShape(rounded);
        }
    }

    /**
     * Draws a line from the current point (as contained in the state class) to the point supplied.
     * 
     * @param lineTo
     *            the point to draw the line to
     */
    public final void lineTo(java.awt.geom.Point2D.Double lineTo) {
        java.awt.geom.Point2D.Double endPoint = state.toDevicePoint(lineTo);

        if (pathRecording) {
            // When a move is pending, the first recorded segment has zero length and just starts
            // the subpath at the end point.
            if (pathNeedsMove) {
                // If no path component has been drawn yet, first we have to move to the point
                // before drawing a line.
                path.moveTo((float) endPoint.x, (float) endPoint.y);
                pathNeedsMove = false;
            }
            
            path.lineTo((float) endPoint.x, (float) endPoint.y);
        }
        // The line starts at the current point, which is already in device coordinates.
        java.awt.geom.Point2D.Double startPoint = state.getCurrentPoint();

        Line2D.Double line = new Line2D.Double(startPoint.x, startPoint.y, endPoint.x, endPoint.y);

        if (!pathRecording) {
            strokeShape(line);
        }

        // The current point moves in both modes, so the next lineTo continues from here.
        state.setCurrentPosition(endPoint.x, endPoint.y);
    }

    private java.awt.geom.Point2D.Double currentPoint = new java.awt.geom.Point2D.Double(0, 0);

    /**
     * Moves to the point supplied, which updates the current point.
     * 
     * @param point
     *            the point to move to, in reference coordinates
     */
    public void moveToPoint(java.awt.geom.Point2D.Double point) {
        // The field holds the caller's own point object, in reference coordinates; drawTextInRect
        // reads it for text at (0, 0). The state gets the device point.
        currentPoint = point;

        java.awt.geom.Point2D.Double endPoint = state.toDevicePoint(point);

        if (pathRecording) {
            if (pathNeedsMove) {
                path.moveTo((float) endPoint.x, (float) endPoint.y);
                pathNeedsMove = false;
            }
            
            path.moveTo((float) endPoint.x, (float) endPoint.y);
        }
        
        state.setCurrentPosition(endPoint.x, endPoint.y);
    }

    /**
     * Sets the pixel to the color supplied.
     * 
     * @param point
     *            the point to which the pixel is set; a 1 by 1 rectangle is filled at this location
     * @param color
     *            the color to which the pixel is set
     */
    public void setPixel(java.awt.geom.Point2D.Double point, Color color) {
        Color original = graphics.getColor();
        graphics.setColor(color);
        java.awt.geom.Point2D.Double translatedPoint = state.toDevicePoint(point);

        switch (state.getRop2()) {
            case 1:
                graphics.setColor(Color.black);
                graphics.fillRect((int) translatedPoint.x, (int) translatedPoint.y, 1, 1);
                break;
            case 11:
                break;
            case 16:
                graphics.setColor(Color.white);
                graphics.fillRect((int) translatedPoint.x, (int) translatedPoint.y, 1, 1);
                break;
            default:
                graphics.fillRect((int) translatedPoint.x, (int) translatedPoint.y, 1, 1);
                break;
        }
        graphics.setColor(original);
    }

    /**
     * Creates a pen from the style, width and color and stores it at the given object table index.
     * 
     * @param index
     *            the object table index
     * @param style
     *            the style of the pen
     * @param width
     *            the thickness of the pen
     * @param color
     *            the color of the pen
     */
    public final void selectPen(int index, int style, int width, Color color) {
        selectPaint(index, new NullPaintStyle(style, width, color));
    }

    /**
     * Creates a pen from the style, width and COLORREF color and stores it at the given object table index.
     * 
     * @param index
     *            the object table index
     * @param style
     *            the style of the pen
     * @param width
     *            the width of the pen
     * @param color
     *            the color of the pen as a COLORREF
     */
    public final void selectPen(final int index, final int style, final int width, final int color) {
        // The COLORREF is converted to RGB before it becomes a Color.
        selectPen(index, style, width, new Color(toRgb(color)));
    }

    /** Creates a pen from a pen record and stores it at the given object table index. */
    public void selectPenRecord(int index, PenRecord penRecord) {
        // The pen width is the x of the record's width, truncated toward zero.
        selectPen(index, penRecord.getStyle(), (int) penRecord.getWidth().getX(), penRecord.getColor());
    }

    /**
     * Creates a dashed pen and stores it at the given object table index.
     * 
     * @param index
     *            the object table index
     * @param handle
     *            the handle of the object
     * @param longStyle
     *            the style of the pen
     * @param width
     *            the width of the dash pen
     * @param colorRef
     *            the color of the dashed pen as a COLORREF
     * @param compressedStyle
     *            passed to the dashed pen
     * @param dashPatternSet
     *            the dash pattern
     */
    public final void selectDashedPen(int index, int handle, int longStyle, int width, int colorRef,
            int compressedStyle, float[] dashPatternSet) {
        DashedPen dashed = new DashedPen(handle, longStyle, width, new Color(toRgb(colorRef)), compressedStyle,
                dashPatternSet);
        state.storeObject(index, dashed);
    }
    
    /**
     * Selects a DashedPen from a PenStyleRecord.
     * @see DashedPen
     */
    public void selectPenRecord(int index, int longStyle, int handle, int width, int colorRef,
            PenStyleRecord penStyleRecord) {
        // For a geometric pen (0x10000) of width 0, reuse the last nonzero width.
        int penWidth = penStyleRecord.getWidth();
        // Only geometric pens read or write lastPenWidth: a width of zero reuses the last nonzero
        // geometric width. Widths 5, 0, 3, 0 in a row become 5, 5, 3, 3. Before any nonzero width
        // the value is 0. Other styles keep their width as given.
        if (penStyleRecord.getStyle() == DashedPen.GEOMETRIC) {
            
            if (penWidth == 0) {
                penWidth = lastPenWidth;
            } else {
                lastPenWidth = penWidth;
            }
        }
        DashedPen dashed = new DashedPen(handle,
                penStyleRecord.getStyle(),
                penWidth,
                penStyleRecord.getColor(),
                penStyleRecord.getCompressedStyle(),
                penStyleRecord.getDashPattern());
        state.storeObject(index, dashed);
    }

    /**
     * Creates a brush from the style, color and hatch and stores it at the given object table index.
     * 
     * @param index
     *            the object table index
     * @param style
     *            the style of the brush (0 = solid, 1 = null, 2 = hatched; others give a null brush)
     * @param rgbColor
     *            the color of the brush as a COLORREF
     * @param hatch
     *            the hatch of a hatched brush
     */
    public final void selectBrush(final int index, final int style, final int rgbColor, final int hatch) {
        Brush brush = null;

        switch (style) {
            case 0: // BRUSH_SOLID:
                brush = new Brush(new Color(toRgb(rgbColor)));
                break;

            case 1: // BRUSH_NULL:
                brush = new Brush();
                break;

            case 2: // BRUSH_HATCH:
                brush = new Brush(hatch, new Color(toRgb(rgbColor)));
                break;

            // Unknown styles give a null brush, as style 1 does.
            default:
                brush = new Brush();
                break;
        }

        selectPaint(index, brush);
    }

    /**
     * Selects the pattern brush.
     */
    public final void selectPatternBrush(int index, PatternSource pattern) {
        // The paint is built now from the background color in force, so a later background change
        // does not alter this brush.
        Brush brush = new Brush(pattern.createPaint(state.getBkColor()));
        selectPaint(index, brush);
    }

    /**
     * Selects the logical font for this renderer.
     * 
     * @param index
     *            the index where it should be stored
     * @param height
     *            the height of the font, scaled to device units
     * @param width
     *            the width of the font
     * @param escapement
     *            the escapement angle of the baseline of the text
     * @param orientation
     *            the orientation angle of the baseline of the text
     * @param bold
     *            whether the font is bold or not
     * @param italic
     *            whether the font is italic or not
     * @param underlined
     *            whether the font is underlined or not
     * @param charSet
     *            the character set
     * @param outputPrecision
     *            the desired precision
     * @param faceName
     *            name of the font
     */
    public final void selectFont(int index,
            int height,
            int width,
            int escapement,
            int orientation,
            boolean bold,
            boolean italic,
            boolean underlined,
            int charSet,
            byte outputPrecision,
            String faceName) {
        // In this variant only the height is scaled; width is passed as given.
        int fontHeight = (int) state.scaleHeight(height);
        FontSpec font = new FontSpec(fontHeight,
                width,
                escapement,
                orientation,
                bold,
                italic,
                underlined,
                charSet,
                outputPrecision,
                faceName);
        selectPaint(index, font);
    }
    
    /**
     * Selects the font when a FontRecord has been parsed.
     * @see com.tf.common.imageutil.mf.data.FontRecord FontRecord
     */
    public void selectFont(int index, FontRecord fontRecord) {
        FontData f = fontRecord.getFontData();
        int escapement, height, width, orientation;
        
        // A nonzero escapement override takes precedence over the record's escapement.
        if (f.getEscapementOverride() != 0) {
            escapement = f.getEscapementOverride();
        } else {
            escapement = f.getEscapement();
        }
        
        // Height and width are scaled to device units. Orientation is passed on unchanged.
        height = (int) state.scaleHeight(f.getHeight());
        width = (int) state.scaleWidth(f.getWidth());
        orientation = f.getOrientation();
        
        FontSpec font = new FontSpec(height, width, escapement, orientation, f.isBold(), f.isItalic(), f.isUnderline(),
                f.getCharset(), (byte) f.getOutputPrecision(), f.getFaceName());
        font.strikeout = f.isStrikeOut();
        selectPaint(index, font);
    }

    /**
     * Selects a brush pattern made from the text and background colors.
     */
    public void selectPatternBrush2(int index, PatternSource pattern) {
        // Built now from the current text and background colors; later changes to either do not
        // alter the brush.
        Brush brush = new Brush(pattern.createTwoColorPaint(state.getTextColor(), state.getBkColor()));
        selectPaint(index, brush);
    }

    public void selectPatternBrush3(int index, PatternSource pattern) {
        Brush brush = new Brush(pattern.createPaint(state.getBkColor()));
        selectPaint(index, brush);
    }

    /**
     * Selects a brush object from the Brush Record.
     * @see com.tf.common.imageutil.mf.data.BrushRecord BrushRecord
     */
    public void selectBrush(int index, BrushRecord br) {
        Brush brush = null;

        switch (br.getStyle()) {
            case 0: // solid
                brush = new Brush(br.getColor());
                break;

            case 1: // null
                brush = new Brush();
                break;

            case 2: // hatched
                brush = new Brush(br.getHatch(), br.getColor());
                break;

            default:
                brush = new Brush();
                break;
        }

        selectPaint(index, brush);
    }

    /**
     * Decodes the bytes with the charset of the current font and draws them at the position specified.
     * 
     * @param x
     * @param y
     * @param text
     */
    public final void drawTextBytes(int x, int y, byte[] text) {
        // Bytes are decoded with the charset of the current font, which must be a FontSpec.
        drawText(x, y, CharsetUtil.decode(text, ((FontSpec) state.getFont()).getCharset()), false);
    }

    /**
     * Draws the text at the position specified with the alignment specified.
     * 
     * @param x
     * @param y
     * @param text
     * @param transformed
     *            not used
     */
    public final void drawText(int x, int y, String text, boolean transformed) {
        java.awt.geom.Point2D.Double point = new java.awt.geom.Point2D.Double(x, y); // will be transformed to point by the state, or not
        int textAlignmentMode = state.getTextAlign();
        
        int extraWidth = 0;
        int extraHeight = 0;
        // The current font must be a FontSpec. The metrics come from the font last applied to the
        // graphics, which selectObject does.
        FontSpec font = (FontSpec) state.getFont();
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int width = fontMetrics.stringWidth(text);
        int descent = fontMetrics.getDescent();
        int ascent = fontMetrics.getAscent();

        // Bits 0–2 give the horizontal mode and bits 3–7 the vertical one; higher bits are ignored
        // here. Bit 0 means draw at the current point and update it.
        int mode = textAlignmentMode & 0x7;
        int column = textAlignmentMode & 0xF8;
        Point intPoint;

        // Draw at the current point and update it if the update flag is set.
        if ((state.getTextAlign() & 1) == 1) {
            java.awt.geom.Point2D.Double lastPoint = state.getCurrentPoint();
            // The current point is already in device coordinates, so x and y play no part in this
            // branch. extraWidth stays 0, so the text starts at the current point whatever the
            // horizontal bits say.
            intPoint = new Point((int) lastPoint.getX(), (int) lastPoint.getY());

            // With bit 1 (value 2) set, the current point stays where it is. Otherwise it advances
            // by the string width, for example from x 100 to 160 for a 60-pixel string.
            if ((textAlignmentMode & 2) == 2) {
                state.updateCurrentPoint(lastPoint);
            } else if ((textAlignmentMode & 0) == 0) {
                state.updateCurrentPoint(new Point2D.Double(lastPoint.x + width, lastPoint.y));
            }
            
            mode = mode - 1;
        }
        // Otherwise, just transform the x and y coordinates
        else {
            // Right alignment ends the text at the point, and center puts its middle there. A
            // width of 60 gives offsets -60 and -30.
            switch (mode) {
                // write from the right
                case 2:
                    extraWidth = -width;
                    break;

                // centered
                case 6:
                    extraWidth = -width / 2;
                    break;

                // write from the left
                case 0:
                default:
                    extraWidth = 0;
                    break;
            }
            
            java.awt.geom.Point2D.Double tPoint = state.toDevicePoint(point);
            intPoint = new Point((int) tPoint.x, (int) tPoint.y);
        }

        // drawString puts the baseline at y. Bottom alignment lifts the text by the descent, top
        // alignment lowers it by the ascent, and any other value, such as baseline, leaves it on
        // y.
        switch (column) {
            // Write from the bottom
            case 8:
                extraHeight = -descent;
                break;

            // Write from the top
            case 0:
                extraHeight = ascent;
                break;
            
            default:
                break;
        }
        
        // Underline and strikeout below are drawn in this color too, unless ROP2 forces black or
        // white.
        graphics.setColor(state.getTextColor()); // set text color

        // Rotate the text by the escapement
        if (state.getTextAngle() != 0) {
            // The text turns about its reference point: translate there, rotate, then apply the
            // alignment offsets in the rotated frame so they follow the baseline. rotate takes
            // radians and turns clockwise on screen for positive values, so the angle is negated
            // to turn the text counter-clockwise.
            AffineTransform original = graphics.getTransform();
            graphics.translate(intPoint.x, intPoint.y);
            graphics.rotate(-state.getTextAngle());
            graphics.translate(extraWidth, extraHeight);
             
            Color c = graphics.getColor();
            switch (state.getRop2()) {
                case 1:
                    graphics.setColor(Color.black);
                    graphics.drawString(text, 0, 0);
                    break;
                
                case 11:
                    break;
                    
                case 16:
                    graphics.setColor(Color.white);
                    graphics.drawString(text, 0, 0);
                    break;
                
                default:
                    graphics.drawString(text, 0, 0);
                    break;
            }
            
            graphics.setColor(c);
            // The transform is restored so that later drawing is not rotated.
            graphics.setTransform(original);
        } else {
            if (text != null && text.length() != 0) {
                Color c = graphics.getColor();

                switch (state.getRop2()) {
                    case 1:
                        graphics.setColor(Color.black);
                        graphics.drawString(text, intPoint.x + extraWidth, intPoint.y + extraHeight);
                        break;
                    
                    case 11:
                        break;
                    
                    case 16:
                        graphics.setColor(Color.white);
                        graphics.drawString(text, intPoint.x + extraWidth, intPoint.y + extraHeight);
                        break;
                    
                    default:
                        graphics.drawString(text, intPoint.x + extraWidth, intPoint.y + extraHeight);
                        break;
                }
                
                graphics.setColor(c);
            } else {
                // Empty text returns before the underline and strikeout are drawn.
                return; // No text to draw
            }
        }

        if (font.underline || font.strikeout) {
            Stroke stroke = graphics.getStroke();
            // The line width comes from the font, is scaled like a height, and is then cut to a
            // whole number.
            graphics.setStroke(new BasicStroke((int) state.scaleHeight(font.getLineWidth())));

            if (font.underline) {
                Color c;
                int mode2 = state.getRop2();
                if (mode2 != 11) {
                    c = graphics.getColor();
                    if (mode2 == 1) {
                        graphics.setColor(Color.black);
                    } else if (mode2 == 16) {
                        graphics.setColor(Color.white);
                    }
                    // The underline sits half the descent below the baseline, and the strikeout a
                    // third of the ascent above it. With ascent 12 and descent 3 that is 1 pixel
                    // below and 4 above, in integer arithmetic.
                    graphics.drawLine(intPoint.x + extraWidth, intPoint.y + extraHeight + descent / 2,
                            intPoint.x + extraWidth + width, intPoint.y + extraHeight + descent / 2);
                    graphics.setColor(c);
                }
            }
            
            if (font.strikeout) {
                Color c;
                int mode2 = state.getRop2();
                if (mode2 != 11) {
                    c = graphics.getColor();
                    if (mode2 == 1) {
                        graphics.setColor(Color.black);
                    } else if (mode2 == 16) {
                        graphics.setColor(Color.white);
                    }
                    graphics.drawLine(intPoint.x + extraWidth, intPoint.y + extraHeight - (ascent / 3),
                            intPoint.x + extraWidth + width, intPoint.y + extraHeight - (ascent / 3));
                    graphics.setColor(c);
                }
            }
            
            graphics.setStroke(stroke);
        }
    }

    /**
     * Decodes the bytes with the charset of the current font and draws them in the rectangle.
     * 
     * @param x
     * @param y
     * @param charData
     * @param options
     * @param rect
     */
    public final void drawTextInRect(int x, int y, byte[] charData, int options, Rectangle2D.Double rect) {
        drawTextInRect(x, y, CharsetUtil.decode(charData, ((FontSpec) state.getFont()).getCharset()), options, rect);
    }

    /**
     * Draws the text in the rectangle specified (in reference coordinates). Depending on the options, first fills
     * the rectangle with the background color and clips to it. Then restores the original clip.
     */
    public final void drawTextInRect(int x, int y, String string, int options, Rectangle2D.Double rect) {
        // The clip is saved first because bit 4 narrows it. It is put back after the text in every
        // case.
        Shape original = graphics.getClip();
        
        // With options 0 both steps are skipped and the rectangle is never converted. Bit 2 fills
        // with the background color and bit 4 clips; both use the converted rectangle.
        if (options != 0) {
            rect = state.toDeviceRect(rect);

            // Fill the rectangle with the background color first (opaque option).
            if ((options & 2) != 0) {
                graphics.setColor(state.getBkColor());

                Color c = graphics.getColor();
                switch (state.getRop2()) {
                    case 1:
                        graphics.setColor(Color.black);
                        graphics.fill(rect);
                        break;

                    case 11:
                        break;

                    case 16:
                        graphics.setColor(Color.white);
                        graphics.fill(rect);
                        break;
                    
                    default:
                        graphics.fill(rect);
                        graphics.setColor(c);
                        break;
                }
            }
            // Clip the rectangle if we should (clipping option).
            if ((options & 4) != 0) {
                graphics.clip(rect);
            }
        }
        
        // Draw the text
        if (x == 0 && y == 0 && !transformSet) {
            // Draw at the current point
            drawText((int) currentPoint.x, (int) currentPoint.y, string, false);
        } else {
            // Text at (0, 0) while transformSet is false uses the currentPoint field, which
            // moveToPoint keeps in reference coordinates. Any other position, or any position once
            // transformSet is true, is passed to drawText for conversion.
            drawText(x, y, string, true);
        }
        
        graphics.setClip(original);
    }

    /**
     * Draws text in the rectangle specified (in reference coordinates).
     * 
     * Record is used only to get the x and y point and the options.
     */
    public void drawTextEx(int length, float xScale, float yScale, TextRecord record, String text, Rectangle2D.Double bounds) {
        drawTextInRect(record.getReference().x, record.getReference().y, text, record.getOptions(), bounds);
    }

    /**
     * Draws the text in the rectangle specified (in reference coordinates).
     * 
     * Record is used only to get the x and y point and the options.
     */
    public void drawTextEx(int length, float xScale, float yScale, TextRecord record, byte[] chars, Rectangle2D.Double bounds) {
        drawTextInRect(record.getReference().x, record.getReference().y, chars, record.getOptions(), bounds);
    }

    /**
     * Appends a rectangle to the clip region.
     * 
     * @param x1
     *            to be the x coordinate of the left side of the rectangle
     * @param y1
     *            to be the y coordinate of the top side of the rectangle
     * @param x2
     *            to be the x coordinate of the right side of the rectangle
     * @param y2
     *            to be the y coordinate of the bottom side of the rectangle
     */
    public final void appendRectangle(int x1, int y1, int x2, int y2) {
        // (x1, y1) is always the origin and the extent is the absolute distance. So (10, 10, 4, 4)
        // gives a 6 by 6 rectangle at (10, 10).
        appendRectangle(new Rectangle2D.Double(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public GeneralPath clipRegion = new GeneralPath();

    /**
     * Appends the transformed rectangle to the clip region.
     */
    public void appendRectangle(Rectangle2D.Double rectangle) {
        rectangle = state.toDeviceRect(rectangle);
        // With connect false each rectangle stays a separate subpath. excludeClipPath turns them
        // all into one Area.
        clipRegion.append(rectangle, false);
    }

    /**
     * Excludes the collected clip region from the current clip (or from the bounds rectangle if there is no clip),
     * sets the result as the clip and clears the clip region.
     */
    public void excludeClipPath() {
        Shape clip = state.getClip();
        Area bounds;

        if (clip != null) {
            bounds = new Area(clip);
        } else {
            // With no clip, the bounds rectangle is the starting area.
            bounds = new Area(state.getBoundsRect()); // getBoundsRect
        }

        bounds.subtract(new Area(clipRegion));

        graphics.setClip(bounds);
        state.setClip(graphics.getClip());
        // The collected rectangles are used only once; appendRectangle starts a new region after
        // this.
        clipRegion.reset();
    }

    /**
     * Sets the clip rect of the graphics.
     * 
     * @param x1
     *            to be the x coordinate of the left side of the rectangle
     * @param y1
     *            to be the y coordinate of the top side of the rectangle
     * @param x2
     *            to be the x coordinate of the right side of the rectangle
     * @param y2
     *            to be the y coordinate of the bottom side of the rectangle
     */
    public final void setClipRect(int x1, int y1, int x2, int y2) {
        setClipRect(new Rectangle2D.Double(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    /**
     * Sets the clip of the graphics to the rectangle, transformed to device coordinates.
     */
    public void setClipRect(Rectangle2D.Double rectangle) {
        Rectangle2D.Double translated = state.toDeviceRect(rectangle);

        if (translated.height < 0 && !state.isDeviceMapped()) {
            translated.height *= -1;
        }

        // getBounds rounds outward to whole pixels. x 10.2 with width 20.5 gives x 10 and width
        // 21; y 5.7 with height 3.1 gives y 5 and height 4.
        Rectangle clip = new Rectangle(translated.getBounds());

        Area bounds = new Area(clip);
        graphics.setClip(bounds);
        state.setClip(graphics.getClip());
    }

    /**
     * Not supported; does nothing.
     * 
     * @param maxX
     *            the maximum x value
     * @param maxY
     *            the maximum y value
     */
    public final void setUnsupportedExtent(int maxX, int maxY) {
    }

    /**
     * Not supported; does nothing.
     */
    public final void drawUnsupportedPoly(final int mode, final int[] disp, final int[] x, final int[] y, final int[] y2) {
    }

    /**
     * Removes the clip.
     */
    public void resetClip(int errCode) {
        // Both are cleared because selectObject copies the state clip back to the graphics.
        state.setClip(null);
        graphics.setClip(null);
    }

    /**
     * Fills and strokes the rectangles of the region record.
     * 
     * @param region
     *            the region whose rectangles are painted
     */
    public void setClipRegionRects(RegionRecord region) {
        Rectangle[] rects = region.getRects();

        for (int i = 0; i < rects.length; i++) {
            Rectangle2D.Double rectangle = new Rectangle2D.Double(rects[i].x, rects[i].y, rects[i].width,
                    rects[i].height);
            fillAndStrokeShape(state.toDeviceRect(rectangle));
        }
    }

    /**
     * Sets the brush to the color supplied.
     * 
     * @param color
     *            the color to set the brush to
     */
    public void setBrushColor(Color color) {
        state.setBrushColor(color);
    }

    /**
     * Sets the brush color to the rgbColor supplied.
     * 
     * @param rgbRef
     *            the color as a COLORREF
     */
    public final void setBrushRgb(int rgbRef) {
        state.setBrushColor(new Color(toRgb(rgbRef)));
    }

    /**
     * Sets the background color index in the device state.
     * 
     * @param index
     */
    public final void setBkColorIndex(final int index) {
        state.setBkColorIndex(index);
    }

    /**
     * Sets the composite of the graphics for the ROP2 mode supplied. Modes without a composite leave the graphics
     * unchanged.
     * 
     * @param mode
     *            the ROP2 mode
     */
    public final void setCompositeMode(int mode) {
        // Modes 1, 11 and 16 get no composite here; the drawing methods handle them by color. Any
        // value not listed leaves the earlier composite in place, and only mode 13 sets SRC_OVER
        // again.
        switch (mode) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                graphics.setComposite(RopComposite.getInstance(mode));
                break;

            case 7: // XOR pen
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR));
                break;

            case 13: // copy pen
                graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
                break;

            default:
                // do nothing, use default.
                break;
        }
    }

    /**
     * Sets the ROP2 to the code supplied.
     * 
     * @param code
     *            the Raster Operation code to set
     */
    public final void setRop2(int code) {
        state.setRop2(code);
    }

    /**
     * Sets the text alignment in the device state.
     * 
     * @param code
     */
    public final void setTextAlignment(int code) {
        state.setTextAlignment(code);
    }

    /**
     * Just calls the device state method to set the stretch blt mode.
     * 
     * @param mode
     */
    public final void setStretchMode(final int mode) {
        state.setStretchMode(mode);
    }

    /**
     * Sets the pen to the color supplied.
     * 
     * @param color
     *            the color to set the pen color to
     */
    public void setPenColor(Color color) {
        state.setPenColor(color);
    }

    /**
     * Sets the pen to the rgb color supplied.
     * 
     * @param colorRef
     *            the color as a COLORREF
     */
    public final void setPenRgb(int colorRef) {
        state.setPenColor(new Color(toRgb(colorRef)));
    }

    /**
     * Sets the extra character spacing in the device state.
     * 
     * @param extra
     */
    public final void setTextCharExtra(int extra) {
        state.setTextCharExtra(extra);
    }

    /**
     * Sets the miter limit in the device state.
     * 
     * @param miter
     */
    public void setMiterLimit(int miter) {
        state.setMiterLimit(miter);
    }

    /**
     * Sets the line cap in the device state.
     * 
     * @param capStyle
     */
    public void setLineCap(int capStyle) {
        state.setLineCap(capStyle);
    }

    /**
     * Sets the window point in the device state.
     * 
     * @param x
     * @param y
     */
    public void setWindowPoint(int x, int y) {
        state.setWindowPoint(x, y);
    }

    
    public void setTransform(Transform transform) {
        state.setTransform(transform);
    }

    public void setTransform(Transform transform, int transformMode) {
        // transformSet is never cleared in this class. From here on, text at (0, 0) in
        // drawTextInRect is placed by its coordinates, not at the current point.
        transformSet = true;
        state.modifyTransform(transform, transformMode);
    }

    // Converts a COLORREF (0x00BBGGRR) to an RGB value (0x00RRGGBB).
    private int toRgb(int colorRef) {
        // Swaps the low and high bytes of the low 24 bits and drops the top byte. For example
        // 0x00332211 becomes 0x112233. Bits above bit 23 of the input never reach the result, so
        // new Color(int) always gets an opaque RGB value.
        return ((colorRef << 16) & 0xFF0000) | (colorRef & 0xFF00) | ((colorRef >> 16) & 0xFF);
    }

    private boolean isOddFlag(int flag) {
        return (flag & 0x01) == 1;
    }

    /**
     * Sets the mode in the device state.
     * 
     * @param mode
     */
    public final void setBkMode(int mode) {
        state.setBkMode(mode);
    }

    /**
     * Finishes rendering by flushing the device state.
     */
    public final void finishRendering() {
        state.flush();
    }

    /**
     * Stores the paint at the tableIndex specified.
     * 
     * @param tableIndex
     *            the index of the object to store the paint object in
     * @param paint
     *            the style of paint to be used
     */
    public final void selectPaint(final int tableIndex, PaintStyle paint) {
        state.storeObject(tableIndex, paint);
    }

    /**
     * Returns the image that has been drawn if the buffer is currently set as the output mode. Otherwise, null is
     * returned.
     * 
     * @return the image, or null if the buffer is not the current output
     */
    public final BufferedImage getImage() {
        return (outputMode == 1) ? offscreenImage : null;
    }

    /**
     * Paints the rectangle specified according to the ROP3 code. Nothing is painted for an empty rectangle.
     * 
     * @param x
     * @param y
     * @param width
     * @param height
     * @param rop3
     */
    public final void paintRectangle(int x, int y, int width, int height, final int rop3) {
        Rectangle2D.Double rect = state.toDeviceRect(new Rectangle2D.Double(x, y, width, height));

        double x1 = rect.x;
        double y1 = rect.y;
        double w = rect.width;
        double h = rect.height;

        // A zero extent in either direction paints nothing. This is checked before any rounding.
        if (w == 0 || h == 0) {
            return;
        }

        // Round the corner points and derive the extent from them
        double x2 = x1 + w;
        // Both corners are rounded and the extent is taken between them, so rectangles that share
        // an edge value meet exactly. For x 0.4 and width 1.2 the corners round to 0 and 2, giving
        // width 2, where rounding the width alone would give 1. The extent is the absolute
        // distance and is never negative.
        double y2 = y1 + h;
        int intX1 = (int) Math.round(x1);
        int intY1 = (int) Math.round(y1);
        int intX2 = (int) Math.round(x2);
        int intY2 = (int) Math.round(y2);
        rect.x = intX1;
        rect.y = intY1;
        rect.width = intX1 > intX2 ? intX1 - intX2 : intX2 - intX1;
        rect.height = intY1 > intY2 ? intY1 - intY2 : intY2 - intY1;

        Color c;
        switch (rop3) {
            case 66: // BLACKNESS
                // With override on, the override color replaces black. ROP2 1 and 16 below still
                // force black or white.
                if (overrideColorEnabled) {
                    graphics.setColor(this.paintColor);
                } else {
                    graphics.setPaint(Color.black);
                }

                c = graphics.getColor();
                switch (state.getRop2()) {
                    case 1:
                        graphics.setColor(Color.black);
                        graphics.fill(rect);
                        break;
                    case 11:
                        break;
                    case 16:
                        graphics.setColor(Color.white);
                        graphics.fill(rect);
                        break;
                    default:
                        graphics.fill(rect);
                        break;
                }
                
                graphics.setColor(c);
                break;

            // Fills with the current brush and ignores ROP2.
            case 15728673: // PATCOPY
                applyPaint(state.getBrush());
                graphics.fill(rect);
                break;

            case 16452105: // PATPAINT
                break;

            case 16711778: // WHITENESS
                if (overrideColorEnabled) {
                    graphics.setColor(this.paintColor);
                } else {
                    graphics.setPaint(Color.white);
                }

                c = graphics.getColor();
                switch (state.getRop2()) {
                    case 1:
                        graphics.setColor(Color.black);
                        graphics.fill(rect);
                        break;
                    case 11:
                        break;
                    case 16:
                        graphics.setColor(Color.white);
                        graphics.fill(rect);
                        break;
                    default:
                        graphics.fill(rect);
                        break;
                }
                
                graphics.setColor(c);
                break;

            default:
                // DSTINVERT and PATINVERT change the composite for this one fill. Every other code
                // fills with the brush through fillShape, under the current composite and ROP2.
                Composite old = graphics.getComposite();

                if (rop3 == 5570569) { // DSTINVERT
                    graphics.setComposite(RopComposite.getInstance(6));
                } else if (rop3 == 5898313) { // PATINVERT
                    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.XOR));
                }

                fillShape(rect);
                graphics.setComposite(old);
                break;
        }
    }

    /**
     * Stretch-blits the image passed in to the position, extent and source rectangle (if the source rectangle values
     * are all zero, just blits the image to the position and extent; without an image the rectangle is painted with
     * the current pen and brush). The rop code selects the composite used. The graphics composite is restored after
     * this operation.
     * 
     * @param dx
     *            the x value of the position
     * @param dy
     *            the y value of the position
     * @param dWidth
     *            the width of the destination
     * @param dHeight
     *            the height of the destination
     * @param sx
     *            the x value of the upper left corner of the source bitmap
     * @param sy
     *            the y value of the upper left corner of the source bitmap
     * @param sWidth
     *            the width of the source
     * @param sHeight
     *            the height of the source
     * @param image
     *            the image to blit from
     * @param rop3
     *            the raster operation code
     * @param color
     *            the color used for the outline when there is no image
     */
    public final void bitBlt(int dx, int dy, int dWidth, int dHeight, final int sx, final int sy, int sWidth,
            int sHeight, Image image, final int rop3, Color color) {

        // Transform and pre-process rectangle first.
        double x1 = dx;
        double y1 = dy;
        // Only the corner goes through toDevicePoint. The extent is scaled, and its sign is kept
        // until the rounding below.
        java.awt.geom.Point2D.Double point = state.toDevicePoint(new java.awt.geom.Point2D.Double(x1, y1));
        x1 = point.x;
        y1 = point.y;
        double w = state.scaleWidth(dWidth);
        double h = state.scaleHeight(dHeight);

        // if the width and height are 0, don't bother drawing
        if (w == 0 || h == 0) {
            // A zero extent in either direction draws nothing.
            return;
        }
        
        // Round the corner point and the extent
        double x2 = x1 + w;
        // Rounded the same way as in paintRectangle. dWidth and dHeight become absolute distances,
        // while intX2 and intY2 keep the far corner.
        double y2 = y1 + h;
        int intX1 = (int) Math.round(x1);
        int intY1 = (int) Math.round(y1);
        int intX2 = (int) Math.round(x2);
        int intY2 = (int) Math.round(y2);
        dx = intX1;
        dy = intY1;
        dWidth = (intX1 > intX2) ? intX1 - intX2 : intX2 - intX1;
        dHeight = (intY1 > intY2) ? intY1 - intY2 : intY2 - intY1;

        // In override mode only the outline of the destination is stroked: no image and no raster
        // operation.
        if (overrideColorEnabled) {
            strokeShape(new Rectangle(dx, dy, dWidth, dHeight));
        } else {
            Composite original = graphics.getComposite();
            // Codes below 16 are ROP2 modes, the larger ones ROP3 codes
            switch (rop3) {
                // These four codes fill with plain black or white and return. The composite has
                // not been changed at that point, so nothing needs restoring.
                case 1:
                case 16:
                case 66: // BLACKNESS
                case 16711778: { // WHITENESS
                    Color c = graphics.getColor();
                    if (rop3 == 1 || rop3 == 66) {
                        graphics.setColor(Color.black);
                    } else if (rop3 == 16 || rop3 == 16711778) {
                        graphics.setColor(Color.white);
                    }
                    graphics.fillRect(dx, dy, dWidth, dHeight);
                    graphics.setColor(c);
                    return;
                }
                case 2:
                case 1114278: // NOTSRCERASE
                    graphics.setComposite(RopComposite.getInstance(2));
                    break;
                case 3:
                    graphics.setComposite(RopComposite.getInstance(3));
                    break;
                case 4:
                case 3342344: // NOTSRCCOPY
                    graphics.setComposite(RopComposite.getInstance(4));
                    break;
                case 5:
                case 4457256: // SRCERASE
                    graphics.setComposite(RopComposite.getInstance(5));
                    break;
                case 6:
                case 5570569: // DSTINVERT
                    graphics.setComposite(RopComposite.getInstance(6));
                    break;
                case 7:
                case 6684742: // SRCINVERT
                    graphics.setComposite(RopComposite.getInstance(7));
                    break;
                case 8:
                    graphics.setComposite(RopComposite.getInstance(8));
                    break;
                case 9:
                case 8913094: // SRCAND
                    graphics.setComposite(RopComposite.getInstance(9));
                    break;
                case 10:
                    graphics.setComposite(RopComposite.getInstance(10));
                    break;
                case 11:
                case 11141161: // leaves the destination unchanged
                    // The destination stays as it is. The composite has not been changed yet.
                    return;
                case 12:
                case 12255782: // MERGEPAINT
                    graphics.setComposite(RopComposite.getInstance(12));
                    break;
                case 13:
                case 13369376: // SRCCOPY
                    graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
                    break;
                case 14:
                    graphics.setComposite(RopComposite.getInstance(14));
                    break;
                case 15:
                case 15597702: // SRCPAINT
                    graphics.setComposite(RopComposite.getInstance(15));
                    break;
                default:
                    break;
            }

            if (sx == 0 && sy == 0 && sWidth == 0 && sHeight == 0) {
                if (image == null) {
                    Color c = graphics.getColor();
                    PaintStyle p = state.getPen();

                    // Draw the outline unless the pen is a null pen.
                    if (!(p instanceof NullPaintStyle) || !((NullPaintStyle) p).isNull()) {
                        // The pen is applied for its stroke, then the color argument replaces the
                        // pen color for the outline.
                        p.apply(graphics, state);
                        graphics.setColor(color);

                        // drawRect covers width + 1 by height + 1 pixels. With a one-pixel stroke,
                        // only the right and bottom edges of the outline stay visible after the
                        // fill below.
                        graphics.drawRect(dx, dy, dWidth, dHeight);
                    }

                    p = state.getBrush();
                    applyPaint(p);
                    // The brush must be set. Its color is set after applyPaint, so the fill uses
                    // that color rather than any other paint the brush applied.
                    graphics.setColor(p.getColor());

                    graphics.fillRect(dx, dy, dWidth, dHeight);
                    graphics.setColor(c);
                } else {
                    graphics.drawImage(image, dx, dy, dWidth, dHeight, null);
                }
            } else {
                // This drawImage form takes corner coordinates, not extents, so the far corner
                // intX2, intY2 is passed. When the far corner lies left of or above the near one,
                // the image is mirrored.
                graphics.drawImage(image, dx, dy, intX2, intY2, sx, sy, sx + sWidth, sy + sHeight, null);
            }

            // Every path that changed the composite reaches this restore.
            graphics.setComposite(original);
        }
    }

    /**
     * Stretch-blits the image passed in to the position, extent and source rectangle without an outline color.
     * 
     * @param dx
     *            the x value of the position
     * @param dy
     *            the y value of the position
     * @param dWidth
     *            the width of the destination
     * @param dHeight
     *            the height of the destination
     * @param sx
     *            the x value of the upper left corner of the source bitmap
     * @param sy
     *            the y value of the upper left corner of the source bitmap
     * @param sWidth
     *            the width of the source
     * @param sHeight
     *            the height of the source
     * @param image
     *            the image to blit from
     * @param rop3
     *            the raster operation code
     */
    public final void bitBlt(int dx, int dy, int dWidth, int dHeight, final int sx, final int sy, int sWidth,
            int sHeight, Image image, final int rop3) {
        bitBlt(dx, dy, dWidth, dHeight, sx, sy, sWidth, sHeight, image, rop3, null);
    }

    /**
     * Stretch-blits the image passed in, using the destination extent as the source extent.
     * 
     * @param dx
     *            the x value of the position
     * @param dy
     *            the y value of the position
     * @param dWidth
     *            the width of the destination and source
     * @param dHeight
     *            the height of the destination and source
     * @param sx
     *            the x value of the upper left corner of the source bitmap
     * @param sy
     *            the y value of the upper left corner of the source bitmap
     * @param image
     *            the image to blit from
     * @param rop3
     *            the raster operation code
     */
    public final void bitBlt(int dx, int dy, int dWidth, int dHeight, final int sx, final int sy, Image image,
            final int rop3) {
        // The source extent is the unscaled destination extent.
        bitBlt(dx, dy, dWidth, dHeight, sx, sy, dWidth, dHeight, image, rop3, null);
    }

    /**
     * Stretch-blits the image passed in to the position, extent and source rectangle without an outline color.
     * 
     * @param x
     *            the x value of the position
     * @param y
     *            the y value of the position
     * @param dWidth
     *            the width of the destination
     * @param dHeight
     *            the height of the destination
     * @param sx
     *            the x value of the upper left corner of the source bitmap
     * @param sy
     *            the y value of the upper left corner of the source bitmap
     * @param srcWidth
     *            the width of the source
     * @param srcHeight
     *            the height of the source
     * @param image
     *            the image to blit from
     * @param rop3
     *            the raster operation code
     */
    public void bitBlt2(int x, int y, int dWidth, int dHeight, int sx, int sy, int srcWidth, int srcHeight,
            Image image, int rop3) {
        bitBlt(x, y, dWidth, dHeight, sx, sy, srcWidth, srcHeight, image, rop3, null);
    }

    /**
     * Paints a rectangle with the dimensions supplied, ignoring the source values.
     * 
     * @param x
     *            the x value of the position
     * @param y
     *            the y value of the position
     * @param width
     *            the width of the rectangle
     * @param height
     *            the height of the rectangle
     * @param rop3
     *            the raster operation code
     * @param color
     *            the color to use
     */
    public void paintRectColor(int x, int y, int width, int height, int sx, int sy, int sWidth, int sHeight,
            int rop3, Color color) {
        // disregard the source parameters
        paintRectColor(x, y, width, height, rop3, color);
    }

    /**
     * Paints a rectangle with the dimensions supplied without an image.
     * 
     * @param dx
     *            the x value of the position
     * @param dy
     *            the y value of the position
     * @param dWidth
     *            the width of the rectangle
     * @param dHeight
     *            the height of the rectangle
     * @param rop3
     *            the raster operation code
     * @param color
     *            the color to use
     */
    public void paintRectColor(int dx, int dy, int dWidth, int dHeight, final int rop3, Color color) {
        // Zero source values and no image send bitBlt down its pen-and-brush path.
        bitBlt(dx, dy, dWidth, dHeight, 0, 0, 0, 0, null, rop3, color);
    }

    /**
     * Blits the image to the position and extent with the color supplied.
     */
    public void bitBlt(int x, int y, int dWidth, int dHeight, int rop3, Color color, Image image) {
        bitBlt(x, y, dWidth, dHeight, 0, 0, 0, 0, image, rop3, color);
    }

    /**
     * Sets the renderer to begin recording the path.
     */
    public void beginPath() {
        pathRecording = true;
        // The next recorded element starts with a moveTo. The existing path is kept until a fill,
        // stroke or clip call resets it.
        pathNeedsMove = true;
    }

    /**
     * Ends path recording.
     */
    public void endPathRecording() {
        // The recorded path stays until fillPath, strokePath, strokeAndFillPath or selectClipPath
        // uses it.
        pathRecording = false;
    }

    /**
     * Closes the current path.
     */
    public void closePath() {
        path.closePath();
        GeneralPath oldPath = (GeneralPath) path.clone();
        path.reset();
        path.append(oldPath, false);
    }

    /**
     * Fills the path using the state polyfill mode.
     */
    public void fillPath() {
        // The winding rule is taken at fill time, so the mode in force now counts, not the one in
        // force while recording.
        path.setWindingRule(state.getPolyFillMode() - 1);
        fillShape(path);
        path.reset();
    }

    /**
     * Strokes the path using the current pen.
     */
    public void strokePath() {
        strokeShape(path);
        path.reset();
    }

    /**
     * Fills and strokes the path, then clears it.
     */
    public void strokeAndFillPath() {
        path.setWindingRule(state.getPolyFillMode() - 1);
        fillShape(path);
        strokeShape(path);
        path.reset();
    }

    /**
     * Combines the recorded path with the clip using the mode supplied. The result is used as the clip unless its
     * bounds are empty. The path is cleared afterwards.
     * 
     * @param mode
     *            1 = AND, 2 = OR, 3 = XOR, 4 = DIFF, 5 = COPY
     */
    public void selectClipPath(int mode) {
        Area clip;
        // A missing clip becomes an empty Area. AND below treats an empty clip as unclipped and
        // takes the path as it is.
        if (state.getClip() == null) {
            clip = new Area();
        } else {
            clip = new Area(state.getClip());
        }

        switch (mode) {
            case 1: // AND
                // An empty clip is replaced by the path instead of intersected with it.
                if (clip.isEmpty()) {
                    clip = new Area(path);
                    break;
                }
                
                clip.intersect(new Area(path));
                break;
            case 2: // OR
                clip.add(new Area(path));
                break;
            case 3: // XOR
                clip.exclusiveOr(new Area(path));
                break;
            case 4: // DIFF
                // Adding the path and then subtracting a copy of it leaves the clip minus the
                // path.
                clip.add(new Area(path));
                GeneralPath diffPath = new GeneralPath();
                diffPath.append(path.getPathIterator(null), false);
                clip.subtract(new Area(diffPath));
                break;
            case 5: // COPY
                clip = new Area(path);
                break;
            default:
                break;
        }

        Rectangle bounds = clip.getBounds();
        // A result with empty bounds is not applied, and the previous clip stays in force. The
        // path is cleared either way.
        if (bounds.width != 0 && bounds.height != 0) {
            graphics.setClip(clip);
            // The state keeps the clip as the graphics reports it, so selectObject restores
            // exactly this shape.
            state.setClip(graphics.getClip());
        }

        path.reset();
    }

    /**
     * Sets the clip to the bounds of the region record, transformed to device coordinates.
     */
    public void intersectClipRegion(int length, int count, RegionRecord record) {
        Point2D.Double o = state.toDevicePoint(new Point2D.Double(record.getBounds().x, record.getBounds().y));
        Rectangle2D bounds = new Rectangle2D.Double(o.x, o.y, state.scaleWidth(record.getBounds().width),
                state.scaleHeight(record.getBounds().height));

        // The region's bounds, with the origin converted and the extent scaled, are rounded
        // outward to whole pixels and become the clip.
        Rectangle clip = new Rectangle(bounds.getBounds());
        Area b = new Area(clip);
        graphics.setClip(b);
        state.setClip(graphics.getClip());
    }

    public void ignoreRecordPair(int makeUp, int id) {
    }

    public void ignoreRecordValue(int id) {
    }

    public void beginDocument() {
    }

    public void endDocument() {
    }

    public void beginPage() {
    }

    /**
     * Transforms the point with the device state; the result is not stored.
     */
    public void setCurrentPoint(java.awt.geom.Point2D.Double point) {
        state.toDevicePoint(point);
    }

    public void endPage() {
    }

    /**
     * Does nothing.
     * 
     */
    public void closeDocument() {
    }

    /**
     * Sets the window size.
     */
    public void setWindowSize(final Dimension size) {
        state.setWindowSize(size);
    }
    
    /**
     * Sets the viewport size.
     */
    public void setViewportSize(final Dimension size) {
        state.setViewportSize(size);
    }
    
    /**
     * Sets the view bounds.
     */
    public void setViewBounds(final Rectangle bounds) {
        this.viewBounds = bounds;
    }

    /**
     * Sets the viewport extent.
     */
    public void setViewportExtent(final Dimension size) {
        state.setViewportExtent(size);
    }

    /**
     * Sets the window extent.
     */
    public void setWindowExtentSize(final Dimension size) {
        state.setWindowExtentSize(size);
    }

    /**
     * Applies a new default state to the device state.
     */
    public void resetToDefaults() {
        state.applyDefaults(new DefaultState());
    }

    public void resetToDefaults2() {
        state.applyDefaults(new DefaultState());
    }
}
