package com.tf.common.imageutil.mf.gdi;

import com.tf.common.imageutil.mf.data.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * The device context of a GdiRenderer: the mapping of logical coordinates to output pixels, the object table and
 * the drawing state.
 * <p>
 * A logical point goes through the world transform to page space, through the window and viewport (by the map mode)
 * to the pixels of the reference device, and through the picture frame to the output area, so that the frame fills
 * the output area whatever its size.
 */
public class DeviceState {

    /** Sizes of the logical unit, in millimetres, of the map modes MM_LOMETRIC (2) to MM_TWIPS (6) */
    private static final double[] MAP_MODE_UNITS = {0.1, 0.01, 0.254, 0.0254, 25.4 / 1440};

    /** The colors of the default palette, for colors given as a palette index */
    private static final int[] PALETTE = {0x000000, 0x800000, 0x008000, 0x808000, 0x000080, 0x800080, 0x008080,
        0xC0C0C0, 0x808080, 0xFF0000, 0x00FF00, 0xFFFF00, 0x0000FF, 0xFF00FF, 0x00FFFF, 0xFFFFFF};

    private final boolean placeable;

    /** The reference device in pixels */
    private Dimension windowSize;

    /** The reference device in millimetres */
    private Dimension viewportSize;

    /** The picture frame in 0.01 mm */
    private Rectangle2D.Double frame;

    /** The output area in output pixels */
    private Rectangle2D.Double extentRect;

    /** The bounds of the drawing, in output pixels */
    private Rectangle2D.Double boundsRect;

    private double windowOrgX;
    private double windowOrgY;
    private double windowExtX = 1;
    private double windowExtY = 1;
    private double viewportOrgX;
    private double viewportOrgY;
    private double viewportExtX = 1;
    private double viewportExtY = 1;
    private int mapMode;
    private AffineTransform world;

    private PaintStyle pen;
    private PaintStyle brush;
    private PaintStyle font;
    private Color bkColor;
    private Color textColor;
    private int bkMode;
    private int polyFillMode;
    private int rop2;
    private int textAlign;
    private int arcDirection;
    private int stretchMode;
    private int textCharExtra;
    private int miterLimit;
    private int lineCap;
    private double textAngle;

    /** The current point in output pixels */
    private Point2D.Double currentPoint = new Point2D.Double();

    /** The clip in output pixels, null for none */
    private Shape clip;

    /** The object table; it is not part of what is saved and restored */
    private final Map<Integer, PaintStyle> objects = new HashMap<>();

    /** The states saved by saveDC, the newest first */
    private final Deque<DeviceState> saved = new ArrayDeque<>();

    /**
     * Constructs a DeviceState in the default state.
     * @param isPlaceable whether the output is mapped to an output area through the picture frame
     */
    public DeviceState(boolean isPlaceable) {
        placeable = isPlaceable;
        applyDefaults(new DefaultState());
    }

    /**
     * Constructs a DeviceState in the default state.
     * @param type the metafile type; all types share one state
     * @param isPlaceable whether the output is mapped to an output area through the picture frame
     */
    public DeviceState(int type, boolean isPlaceable) {
        this(isPlaceable);
    }

    /**
     * Puts the defaults in place.
     * @param defaults the defaults
     */
    public void applyDefaults(DefaultState defaults) {
        brush = defaults.brush;
        pen = defaults.pen;
        font = defaults.font;
        bkColor = defaults.bkColor;
        textColor = defaults.textColor;
        bkMode = defaults.bkMode;
        polyFillMode = defaults.polyFillMode;
        rop2 = defaults.rop2;
        textAlign = defaults.textAlign;
        arcDirection = defaults.arcDirection;
        mapMode = defaults.mapMode;
        world = new AffineTransform();
    }

    /**
     * Copies the whole state, but for the object table and the saved states.
     * @param s the state to copy
     */
    public void copyFrom(DeviceState s) {
        windowSize = s.windowSize;
        viewportSize = s.viewportSize;
        frame = s.frame;
        extentRect = s.extentRect;
        boundsRect = s.boundsRect;
        windowOrgX = s.windowOrgX;
        windowOrgY = s.windowOrgY;
        windowExtX = s.windowExtX;
        windowExtY = s.windowExtY;
        viewportOrgX = s.viewportOrgX;
        viewportOrgY = s.viewportOrgY;
        viewportExtX = s.viewportExtX;
        viewportExtY = s.viewportExtY;
        mapMode = s.mapMode;
        world = new AffineTransform(s.world);
        pen = s.pen;
        brush = s.brush;
        font = s.font;
        bkColor = s.bkColor;
        textColor = s.textColor;
        bkMode = s.bkMode;
        polyFillMode = s.polyFillMode;
        rop2 = s.rop2;
        textAlign = s.textAlign;
        arcDirection = s.arcDirection;
        stretchMode = s.stretchMode;
        textCharExtra = s.textCharExtra;
        miterLimit = s.miterLimit;
        lineCap = s.lineCap;
        textAngle = s.textAngle;
        currentPoint = (Point2D.Double) s.currentPoint.clone();
        clip = s.clip;
    }

    /**
     * Puts the defaults back, empties the object table and the saved states, and removes the clip; the reference
     * device, the frame and the output area stay.
     */
    public void reset() {
        applyDefaults(new DefaultState());
        objects.clear();
        flush();
        clip = null;
        currentPoint = new Point2D.Double();
    }

    /**
     * Ends the drawing: states saved and not restored are dropped.
     */
    public void flush() {
        saved.clear();
    }

    /**
     * Saves the state (SaveDC).
     */
    public void saveDC() {
        DeviceState copy = new DeviceState(placeable);
        copy.copyFrom(this);
        saved.push(copy);
    }

    /**
     * Restores a saved state (RestoreDC) and drops the ones saved after it.
     * @param index a negative index counts back from the newest save, a positive one is the number of the save
     */
    public void restoreDC(int index) {
        int count = index < 0 ? -index : saved.size() - index + 1;
        if (count < 1 || count > saved.size()) {
            return;
        }
        DeviceState restored = null;
        for (int i = 0; i < count; i++) {
            restored = saved.pop();
        }
        copyFrom(restored);
    }

    /**
     * @return whether the output is mapped to an output area through the picture frame
     */
    public boolean isDeviceMapped() {
        return placeable;
    }

    /**
     * Sets the size of the reference device in pixels.
     * @param size the size
     */
    public void setWindowSize(Dimension size) {
        windowSize = size;
    }

    /**
     * Sets the size of the reference device in millimetres.
     * @param size the size
     */
    public void setViewportSize(Dimension size) {
        viewportSize = size;
    }

    /**
     * Sets the picture frame.
     * @param rect the frame in 0.01 mm
     */
    public void setRectangleBounds(Rectangle2D.Double rect) {
        frame = rect;
    }

    /**
     * Sets the output area, which is also the bounds of the drawing.
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setExtentRect(double x, double y, double width, double height) {
        extentRect = new Rectangle2D.Double(x, y, width, height);
        boundsRect = extentRect;
    }

    /**
     * Sets the bounds of the drawing.
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void setBoundsRect(int x, int y, int width, int height) {
        boundsRect = new Rectangle2D.Double(x, y, width, height);
    }

    /**
     * @return the bounds of the drawing in output pixels
     */
    public Rectangle2D.Double getBoundsRect() {
        return boundsRect == null ? new Rectangle2D.Double() : (Rectangle2D.Double) boundsRect.clone();
    }

    public void setWindowOrigin(double x, double y) {
        windowOrgX = x;
        windowOrgY = y;
    }

    public void setWindowPoint(int x, int y) {
        setWindowOrigin(x, y);
    }

    public void setWindowExtent(int width, int height) {
        windowExtX = width;
        windowExtY = height;
    }

    public void setWindowExtentSize(Dimension size) {
        setWindowExtent(size.width, size.height);
    }

    public void setWindowRect(int x, int y, int width, int height) {
        setWindowOrigin(x, y);
        setWindowExtent(width, height);
    }

    /**
     * Sets the window rectangle, and the bounds of the drawing to where it is mapped.
     */
    public void setWindowRectMapped(int x, int y, int width, int height) {
        setWindowRect(x, y, width, height);
        boundsRect = toDeviceRect(new Rectangle2D.Double(x, y, width, height));
    }

    public void setViewportOrigin(int x, int y) {
        viewportOrgX = x;
        viewportOrgY = y;
    }

    public void setViewportExtent(Dimension size) {
        viewportExtX = size.width;
        viewportExtY = size.height;
    }

    /**
     * Scales the window extent (ScaleWindowExtEx).
     */
    public void scaleWindowExtent(int xNum, int xDenom, int yNum, int yDenom) {
        windowExtX = windowExtX * xNum / xDenom;
        windowExtY = windowExtY * yNum / yDenom;
    }

    /**
     * Scales the viewport extent (ScaleViewportExtEx).
     */
    public void scaleViewportExtent(int xNum, int xDenom, int yNum, int yDenom) {
        viewportExtX = viewportExtX * xNum / xDenom;
        viewportExtY = viewportExtY * yNum / yDenom;
    }

    /**
     * Sets the map mode: 1 MM_TEXT, 2 MM_LOMETRIC, 3 MM_HIMETRIC, 4 MM_LOENGLISH, 5 MM_HIENGLISH, 6 MM_TWIPS,
     * 7 MM_ISOTROPIC, 8 MM_ANISOTROPIC.
     * @param mode the map mode
     */
    public void setMapMode(int mode) {
        mapMode = mode;
    }

    /**
     * Sets the world transform (SetWorldTransform).
     * @param transform the transform
     */
    public void setTransform(Transform transform) {
        world = transform.toAffineTransform();
    }

    /**
     * Modifies the world transform (ModifyWorldTransform).
     * @param transform the transform
     * @param mode 1 identity, 2 left-multiply (the transform first), 3 right-multiply (the transform last), 4 set
     */
    public void modifyTransform(Transform transform, int mode) {
        switch (mode) {
            case 1:
                world = new AffineTransform();
                break;
            case 2:
                world.concatenate(transform.toAffineTransform());
                break;
            case 3:
                world.preConcatenate(transform.toAffineTransform());
                break;
            case 4:
                setTransform(transform);
                break;
            default:
                break;
        }
    }

    /**
     * @return the transform of logical coordinates to output pixels
     */
    private AffineTransform toDevice() {
        AffineTransform t = new AffineTransform();
        if (placeable && extentRect != null && frame != null && windowSize != null && viewportSize != null
                && frame.width != 0 && frame.height != 0 && viewportSize.width != 0 && viewportSize.height != 0) {
            // the frame, in reference device pixels, fills the output area
            double pixelsX = windowSize.width / (viewportSize.width * 100.0);
            double pixelsY = windowSize.height / (viewportSize.height * 100.0);
            t.translate(extentRect.x, extentRect.y);
            t.scale(extentRect.width / (frame.width * pixelsX), extentRect.height / (frame.height * pixelsY));
            t.translate(-frame.x * pixelsX, -frame.y * pixelsY);
        }

        double scaleX = 1;
        double scaleY = 1;
        if (mapMode >= 2 && mapMode <= 6 && windowSize != null && viewportSize != null) {
            double unit = MAP_MODE_UNITS[mapMode - 2];
            scaleX = unit * windowSize.width / viewportSize.width;
            scaleY = -unit * windowSize.height / viewportSize.height;
        } else if (mapMode == 7 || mapMode == 8) {
            scaleX = viewportExtX / (windowExtX == 0 ? 1 : windowExtX);
            scaleY = viewportExtY / (windowExtY == 0 ? 1 : windowExtY);
            if (mapMode == 7) {
                double scale = Math.min(Math.abs(scaleX), Math.abs(scaleY));
                scaleX = Math.signum(scaleX) * scale;
                scaleY = Math.signum(scaleY) * scale;
            }
        }
        t.translate(viewportOrgX, viewportOrgY);
        t.scale(scaleX, scaleY);
        t.translate(-windowOrgX, -windowOrgY);
        t.concatenate(world);
        return t;
    }

    /**
     * @param point a point in logical coordinates
     * @return the point in output pixels
     */
    public Point2D.Double toDevicePoint(Point2D.Double point) {
        return (Point2D.Double) toDevice().transform(point, new Point2D.Double());
    }

    /**
     * @param rect a rectangle in logical coordinates
     * @return the bounds of the rectangle in output pixels, with a positive width and height
     */
    public Rectangle2D.Double toDeviceRect(Rectangle2D.Double rect) {
        double[] p = {rect.x, rect.y, rect.x + rect.width, rect.y, rect.x, rect.y + rect.height,
            rect.x + rect.width, rect.y + rect.height};
        toDevice().transform(p, 0, p, 0, 4);
        Rectangle2D.Double result = new Rectangle2D.Double(p[0], p[1], 0, 0);
        for (int i = 2; i < p.length; i += 2) {
            result.add(p[i], p[i + 1]);
        }
        return result;
    }

    /**
     * @return the rectangle, given in logical coordinates, in output pixels
     */
    public Rectangle2D.Double createDeviceRect(int x, int y, int width, int height) {
        return toDeviceRect(new Rectangle2D.Double(x, y, width, height));
    }

    /**
     * @param width a horizontal logical length
     * @return the length in output pixels
     */
    public double scaleWidth(double width) {
        AffineTransform t = toDevice();
        return width * Math.hypot(t.getScaleX(), t.getShearY());
    }

    /**
     * @param height a vertical logical length
     * @return the length in output pixels
     */
    public double scaleHeight(double height) {
        AffineTransform t = toDevice();
        return height * Math.hypot(t.getShearX(), t.getScaleY());
    }

    /**
     * Moves the current point to a point in logical coordinates.
     */
    public void moveTo(int x, int y) {
        currentPoint = toDevicePoint(new Point2D.Double(x, y));
    }

    /**
     * Moves the current point to the end of a line to a point in logical coordinates.
     */
    public void lineTo(int x, int y) {
        moveTo(x, y);
    }

    /**
     * Sets the current point to a point in logical coordinates.
     */
    public void setCurrentPoint(int x, int y) {
        moveTo(x, y);
    }

    /**
     * Sets the current point to a point in output pixels.
     */
    public void setCurrentPosition(double x, double y) {
        currentPoint = new Point2D.Double(x, y);
    }

    /**
     * Sets the current point to a point in output pixels.
     */
    public void updateCurrentPoint(Point2D.Double point) {
        setCurrentPosition(point.x, point.y);
    }

    /**
     * @return the current point in output pixels
     */
    public Point2D.Double getCurrentPoint() {
        return (Point2D.Double) currentPoint.clone();
    }

    /**
     * Stores an object in the object table.
     * @param index the table index
     * @param paint the pen, brush or font
     */
    public void storeObject(int index, PaintStyle paint) {
        objects.put(index, paint);
    }

    /**
     * Deletes an object from the object table; a selected object stays selected.
     * @param index the table index
     */
    public void deleteObject(int index) {
        objects.remove(index);
    }

    /**
     * Selects an object of the table, or with the high bit set a stock object, as the pen, brush or font.
     * @param index the table index, or 0x80000000 and the number of a stock object
     */
    public void selectObject(int index) {
        PaintStyle style = (index & 0x80000000) != 0 ? stockObject(index & 0x7FFFFFFF) : objects.get(index);
        if (style instanceof Brush) {
            brush = style;
        } else if (style instanceof FontSpec) {
            font = style;
        } else if (style != null) {
            pen = style;
        }
    }

    private static PaintStyle stockObject(int number) {
        switch (number) {
            case 0: // WHITE_BRUSH
            case 18: // DC_BRUSH
                return new Brush(Color.white);
            case 1:
                return new Brush(Color.lightGray);
            case 2:
                return new Brush(Color.gray);
            case 3:
                return new Brush(Color.darkGray);
            case 4:
                return new Brush(Color.black);
            case 5:
                return new Brush();
            case 6:
                return new NullPaintStyle(0, 1, Color.white);
            case 7: // BLACK_PEN
            case 19: // DC_PEN
                return new NullPaintStyle(0, 1, Color.black);
            case 8:
                return new NullPaintStyle(5, 0, Color.black);
            case 10: // OEM_FIXED_FONT
            case 11: // ANSI_FIXED_FONT
            case 16: // SYSTEM_FIXED_FONT
                return new FontSpec(-12, 0, 0, 0, false, false, false, 0, (byte) 0, "Monospaced");
            case 12:
            case 13:
            case 14:
            case 17:
                return new DefaultState().font;
            default:
                return null;
        }
    }

    public PaintStyle getPen() {
        return pen;
    }

    public PaintStyle getBrush() {
        return brush;
    }

    public PaintStyle getFont() {
        return font;
    }

    /**
     * Replaces the pen with a solid pen of the same width in the color.
     */
    public void setPenColor(Color color) {
        pen = new NullPaintStyle(0, (int) pen.getWidth(), color);
    }

    /**
     * Replaces the brush with a solid brush of the color.
     */
    public void setBrushColor(Color color) {
        brush = new Brush(color);
    }

    public Shape getClip() {
        return clip;
    }

    public void setClip(Shape clip) {
        this.clip = clip;
    }

    public int getRop2() {
        return rop2;
    }

    public void setRop2(int rop2) {
        this.rop2 = rop2;
    }

    public int getBkMode() {
        return bkMode;
    }

    public void setBkMode(int mode) {
        bkMode = mode;
    }

    /**
     * Sets the background mode, and the background color of the graphics.
     */
    public void setBackgroundMode(Graphics2D graphics, int mode) {
        setBkMode(mode);
        graphics.setBackground(bkColor);
    }

    public Color getBkColor() {
        return bkColor;
    }

    public void setBkColor(Color color) {
        bkColor = color;
    }

    /**
     * Sets the background color to a color of the default palette.
     */
    public void setBkColorIndex(int index) {
        setBkColor(new Color(PALETTE[(index & 0xFFFF) % PALETTE.length]));
    }

    public Color getTextColor() {
        return textColor;
    }

    public void setTextColor(Color color) {
        textColor = color;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public void setTextAlignment(int align) {
        textAlign = align;
    }

    /**
     * @return the angle of the text base line in radians
     */
    public double getTextAngle() {
        return textAngle;
    }

    public void setTextAngle(double angle) {
        textAngle = angle;
    }

    /**
     * @return the poly fill mode: 1 ALTERNATE, 2 WINDING
     */
    public int getPolyFillMode() {
        return polyFillMode;
    }

    public void setPolyFillMode(int mode) {
        polyFillMode = mode;
    }

    /**
     * @return the arc direction: 1 counter-clockwise, 2 clockwise
     */
    public int getArcDirection() {
        return arcDirection;
    }

    public void setArcDirection(int direction) {
        arcDirection = direction;
    }

    public void setStretchMode(int mode) {
        stretchMode = mode;
    }

    public void setTextCharExtra(int extra) {
        textCharExtra = extra;
    }

    public void setMiterLimit(int limit) {
        miterLimit = limit;
    }

    public void setLineCap(int cap) {
        lineCap = cap;
    }
}
