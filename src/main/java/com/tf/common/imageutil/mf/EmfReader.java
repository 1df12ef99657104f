/*
 * Reads an enhanced metafile from a file path, URL, byte array or stream and turns it into a list
 * of record objects. parseRecords first calls readHeader, which checks the signature and keeps the
 * frame rectangle and the device and millimetre sizes. It then reads records one at a time. Each
 * type named in the switch gets a new record object that reads its own body and is appended to
 * records; every other type is skipped by its size field. Reading stops at type 14, or at any
 * exception other than MetafileFormatException, and a GdiRenderer is then set up from the header
 * sizes. When the local logging flag is on, countRecord tallies types in static fields shared by
 * every reader, and the tally is written to a text file at type 14.
 */
package com.tf.common.imageutil.mf;

import com.tf.common.imageutil.mf.emr.EmrAngleArc;
import com.tf.common.imageutil.mf.emr.EmrArc;
import com.tf.common.imageutil.mf.emr.EmrArcTo;
import com.tf.common.imageutil.mf.emr.EmrBeginPath;
import com.tf.common.imageutil.mf.emr.EmrBitBlt;
import com.tf.common.imageutil.mf.emr.EmrChord;
import com.tf.common.imageutil.mf.emr.EmrCloseFigure;
import com.tf.common.imageutil.mf.emr.EmrConstants;
import com.tf.common.imageutil.mf.emr.EmrCreateBrushIndirect;
import com.tf.common.imageutil.mf.emr.EmrCreateDibPatternBrushPt;
import com.tf.common.imageutil.mf.emr.EmrCreateMonoBrush;
import com.tf.common.imageutil.mf.emr.EmrCreatePen;
import com.tf.common.imageutil.mf.emr.EmrDeleteObject;
import com.tf.common.imageutil.mf.emr.EmrEllipse;
import com.tf.common.imageutil.mf.emr.EmrEndPath;
import com.tf.common.imageutil.mf.emr.EmrExcludeClipRect;
import com.tf.common.imageutil.mf.emr.EmrExtCreateFontIndirectW;
import com.tf.common.imageutil.mf.emr.EmrExtCreatePen;
import com.tf.common.imageutil.mf.emr.EmrExtSelectClipRgn;
import com.tf.common.imageutil.mf.emr.EmrExtTextOutA;
import com.tf.common.imageutil.mf.emr.EmrExtTextOutW;
import com.tf.common.imageutil.mf.emr.EmrFillPath;
import com.tf.common.imageutil.mf.emr.EmrFillRgn;
import com.tf.common.imageutil.mf.emr.EmrGdiComment;
import com.tf.common.imageutil.mf.emr.EmrIntersectClipRect;
import com.tf.common.imageutil.mf.emr.EmrLineTo;
import com.tf.common.imageutil.mf.emr.EmrModifyWorldTransform;
import com.tf.common.imageutil.mf.emr.EmrMoveToEx;
import com.tf.common.imageutil.mf.emr.EmrPie;
import com.tf.common.imageutil.mf.emr.EmrPolyBezier;
import com.tf.common.imageutil.mf.emr.EmrPolyBezier16;
import com.tf.common.imageutil.mf.emr.EmrPolyBezierTo;
import com.tf.common.imageutil.mf.emr.EmrPolyBezierTo16;
import com.tf.common.imageutil.mf.emr.EmrPolyPolygon;
import com.tf.common.imageutil.mf.emr.EmrPolyPolygon16;
import com.tf.common.imageutil.mf.emr.EmrPolyPolyline;
import com.tf.common.imageutil.mf.emr.EmrPolyPolyline16;
import com.tf.common.imageutil.mf.emr.EmrPolygon;
import com.tf.common.imageutil.mf.emr.EmrPolygon16;
import com.tf.common.imageutil.mf.emr.EmrPolyline;
import com.tf.common.imageutil.mf.emr.EmrPolyline16;
import com.tf.common.imageutil.mf.emr.EmrPolylineTo;
import com.tf.common.imageutil.mf.emr.EmrPolylineTo16;
import com.tf.common.imageutil.mf.emr.EmrRectangle;
import com.tf.common.imageutil.mf.emr.EmrRestoreDC;
import com.tf.common.imageutil.mf.emr.EmrRoundRect;
import com.tf.common.imageutil.mf.emr.EmrSaveDC;
import com.tf.common.imageutil.mf.emr.EmrScaleViewportExtEx;
import com.tf.common.imageutil.mf.emr.EmrScaleWindowExtEx;
import com.tf.common.imageutil.mf.emr.EmrSelectClipPath;
import com.tf.common.imageutil.mf.emr.EmrSelectObject;
import com.tf.common.imageutil.mf.emr.EmrSetArcDirection;
import com.tf.common.imageutil.mf.emr.EmrSetBkColor;
import com.tf.common.imageutil.mf.emr.EmrSetBkMode;
import com.tf.common.imageutil.mf.emr.EmrSetMapMode;
import com.tf.common.imageutil.mf.emr.EmrSetPixelV;
import com.tf.common.imageutil.mf.emr.EmrSetPolyFillMode;
import com.tf.common.imageutil.mf.emr.EmrSetRop2;
import com.tf.common.imageutil.mf.emr.EmrSetStretchBltMode;
import com.tf.common.imageutil.mf.emr.EmrSetTextAlign;
import com.tf.common.imageutil.mf.emr.EmrSetTextColor;
import com.tf.common.imageutil.mf.emr.EmrSetViewportExtEx;
import com.tf.common.imageutil.mf.emr.EmrSetViewportOrgEx;
import com.tf.common.imageutil.mf.emr.EmrSetWindowExtEx;
import com.tf.common.imageutil.mf.emr.EmrSetWindowOrgEx;
import com.tf.common.imageutil.mf.emr.EmrStretchBlt;
import com.tf.common.imageutil.mf.emr.EmrStretchDIBits;
import com.tf.common.imageutil.mf.emr.EmrStrokeAndFillPath;
import com.tf.common.imageutil.mf.emr.EmrStrokePath;
import com.tf.common.imageutil.mf.gdi.GdiRenderer;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Vector;

/**
 * The EMF file reader class
 */
public final class EmfReader extends MetafileReader implements EmrConstants {

    private int boundsLeft;
    private int boundsTop;
    private int boundsRight;
    private int boundsBottom;
    private int pixelOriginX;
    private int pixelOriginY;
    private int mapWidth;
    private int mapHeight;
    /**
     * Description length and offset are taken from the header as they stand. The description bytes
     * themselves are not read, because skipToRecordEnd jumps over the rest of the header.
     */
    private int descriptionLength;
    private int descriptionOffset;

    /**
     * Becomes true once a type 10 record is met and stays false for files without one. It is never
     * reset, so it reflects every record parsed by this reader.
     */
    private boolean hasWindowOrg = false;
    /**
     * Becomes true once a type 9 record is met. After the record is read, its extent is also
     * copied into windowExtent.
     */
    private boolean hasWindowExt = false;
    /**
     * Set only after a type 17 record has been read without error. The other two flags are set in
     * the switch before the read, and set again after it.
     */
    private boolean hasMapMode   = false;

    /**
     * Frame rectangle read from the header as doubles. It is handed to the renderer as its
     * rectangle bounds once parsing ends.
     */
    private Rectangle2D.Double frameBounds;
    /**
     * Device reference size read from the header. The renderer uses it both as the window size and
     * as the viewport extent.
     */
    private Dimension deviceSize;
    /**
     * Size read from the header right after deviceSize. The renderer uses it both as the viewport
     * size and as the window extent.
     */
    private Dimension millimeterSize;

    /**
     * Incremented once for each type 29 record met during parsing. It starts at zero for every
     * reader.
     */
    private int setWorldCount = 0;
    
    /**
     * Constructor of EmfReader
     * @param emfFilePath The EMF file path
     * @param intercept boolean
     * @throws IOException
     */
    public EmfReader(String emfFilePath, boolean intercept) throws IOException {
        // Opens the file at once and passes the stream to the superclass, which parseRecords reads
        // through input. A missing file fails here with FileNotFoundException, which is an
        // IOException.
        super(new FileInputStream(emfFilePath), intercept);
    }

    /**
     * Constructor of EmfReader
     * @param emfURL URL
     * @param intercept boolean
     * @throws IOException
     */
    public EmfReader(URL emfURL, boolean intercept) throws IOException {
        // Opens the URL's stream right away, so connection errors come out of the constructor
        // rather than out of parseRecords.
        super(emfURL.openStream(), intercept);
    }
    
    /**
     * Constructor of EmfReader
     * @param emfBytes byte[]
     * @param intercept boolean
     * @throws IOException
     */
    public EmfReader(byte[] emfBytes, boolean intercept) throws IOException {
        // Wraps the bytes in an in-memory stream, so reading touches no file or network.
        super(new ByteArrayInputStream(emfBytes), intercept);
    }

    /**
     * Constructor of EmfReader
     * @param inStream InputStream
     * @param intercept boolean
     * @throws IOException
     */
    public EmfReader(InputStream inStream, boolean intercept) throws IOException {
        // Takes the caller's stream as it is. parseRecords closes it when the type 14 record is
        // reached.
        super(inStream, intercept);
    }

    /**
     * Loads the EMF records from the EMF file and store to the records variable list.
     */
    @Override
    public final void parseRecords() throws IOException {

        // 레코드 인식 로그 찍기.
        boolean logging = false;

        // The header must be read first. It creates the records list and fills the sizes the
        // renderer needs. A wrong signature throws out of this method before any record is read,
        // because this call sits outside the try block below.
        readHeader();

        // Each pass reads one type int, then the rest of that record through either the record
        // object or skipRecord. The next pass therefore starts at the following type field. The
        // loop ends only through the break at type 14 or in the catch for general exceptions.
        for (; ; ) {

            try {
                // The type is the first int of every record. The size int that follows is left for
                // the record object or for skipRecord to read.
                int type = input.readInt();

                // Type 14 ends the file. The optional report is written, the stream is closed, and
                // the loop ends without reading this record's body or adding it to records.
                if (type == 14) {
                    if (logging) {
                        try {
                            // The report goes to a fixed file name in the working directory.
                            // FileWriter with a plain path overwrites any earlier report.
                            FileWriter fstream = new FileWriter("EMF REFERENCE CALLING.txt");
                            // First comes the running list of every counted record in order,
                            // followed by a blank line.
                            fstream.write(recordLog + "\n\n");
                            // Then comes one line per record name whose count is non-zero. For
                            // example, if twelve type 87 records were counted, index 86 gives the
                            // line POLYLINE16 : 12.
                            for (int j = 0; j < recordNames.length; j++) {
                                if (recordCounts[j] != 0) {
                                    fstream.write(recordNames[j] + " : " + recordCounts[j] + "\n");
                                }
                            }

                            // The report ends with the total of types that countRecord flagged as
                            // unsupported.
                            fstream.write("\nUNSUPPORT : " + unsupportedCount);
                            fstream.close();
                        }
                        catch (FileNotFoundException e) {
                            // A failed report write is only printed. Execution still reaches the
                            // close and the break, so parsing ends normally.
                            e.printStackTrace();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    input.close();
                    break;
                }
                
                // Stays null for types the switch skips, so only recognised records reach the
                // list.
                MetafileRecord record = null;

                // Counting happens before the switch, so skipped types are tallied in the report
                // as well.
                if (logging) {
                    countRecord(type);
                }

                // Maps each handled type to a fresh record object, which reads its own body below.
                // Types with no case, such as 1, 13, 35 or anything above 95, go to default and
                // are skipped by size.
                switch (type) {
                    // Types 2 to 8 map to the same drawing classes as types 85 to 91; the latter
                    // are the classes with the 16 suffix.
                    case 2:
                        record = new EmrPolyBezier();
                        break;

                    case 3:
                        record = new EmrPolygon();
                        break;

                    case 4:
                        record = new EmrPolyline();
                        break;

                    case 5:
                        record = new EmrPolyBezierTo();
                        break;

                    case 6:
                        record = new EmrPolylineTo();
                        break;

                    case 7:
                        record = new EmrPolyPolyline();
                        break;

                    case 8:
                        record = new EmrPolyPolygon();
                        break;

                    case 9:
                        // Set before the record body is read and set again after a successful read
                        // below. A read that fails with MetafileFormatException still leaves the
                        // flag true.
                        hasWindowExt = true;
                        record = new EmrSetWindowExtEx();
                        break;

                    case 10:
                        hasWindowOrg = true;
                        record = new EmrSetWindowOrgEx();
                        break;

                    case 11:
                        record = new EmrSetViewportExtEx();
                        break;

                    case 12:
                        record = new EmrSetViewportOrgEx();
                        break;

                    // Type 14 never reaches this switch because the loop leaves above. Types 13
                    // and 16 have no case and fall to default.
                    case 15:
                        record = new EmrSetPixelV();
                        break;

                    case 17:
                        record = new EmrSetMapMode();
                        break;

                    case 18:
                        record = new EmrSetBkMode();
                        break;

                    case 19:
                        record = new EmrSetPolyFillMode();
                        break;

                    case 20:
                        // Records that the drawing uses raster operations, in the superclass
                        // field. Types 20 and 81 both set it.
                        usesRasterOperation = true;
                        record = new EmrSetRop2();
                        break;

                    case 21:
                        record = new EmrSetStretchBltMode();
                        break;

                    case 22:
                        record = new EmrSetTextAlign();
                        break;

                    case 24:
                        record = new EmrSetTextColor();
                        break;

                    case 25:
                        record = new EmrSetBkColor();
                        break;

                    case 27:
                        record = new EmrMoveToEx();
                        break;

                    case 29:
                        // This is the only case that changes setWorldCount.
                        setWorldCount++;
                        record = new EmrExcludeClipRect();
                        break;

                    case 30:
                        record = new EmrIntersectClipRect();
                        break;

                    case 31:
                        record = new EmrScaleViewportExtEx();
                        break;

                    case 32:
                        record = new EmrScaleWindowExtEx();
                        break;

                    case 33:
                        record = new EmrSaveDC();
                        break;

                    case 34:
                        record = new EmrRestoreDC();
                        break;

                    case 36:
                        record = new EmrModifyWorldTransform();
                        break;

                    case 37:
                        record = new EmrSelectObject();
                        break;

                    case 38:
                        record = new EmrCreatePen();
                        break;

                    case 39:
                        record = new EmrCreateBrushIndirect();
                        break;

                    case 40:
                        record = new EmrDeleteObject();
                        break;

                    case 41:
                        record = new EmrAngleArc();
                        break;

                    case 42:
                        record = new EmrEllipse();
                        break;

                    case 43:
                        record = new EmrRectangle();
                        break;

                    case 44:
                        record = new EmrRoundRect();
                        break;

                    case 45:
                        record = new EmrArc();
                        break;

                    case 46:
                        record = new EmrChord();
                        break;

                    case 47:
                        record = new EmrPie();
                        break;

                    case 54:
                        record = new EmrLineTo();
                        break;

                    case 55:
                        record = new EmrArcTo();
                        break;

                    case 57:
                        record = new EmrSetArcDirection();
                        break;

                    case 59:
                        record = new EmrBeginPath();
                        break;

                    case 60:
                        record = new EmrEndPath();
                        break;

                    case 61:
                        record = new EmrCloseFigure();
                        break;

                    case 62:
                        record = new EmrFillPath();
                        break;

                    case 63:
                        record = new EmrStrokeAndFillPath();
                        break;

                    case 64:
                        record = new EmrStrokePath();
                        break;

                    case 67:
                        record = new EmrSelectClipPath();
                        break;

                    case 70:
                        record = new EmrGdiComment();
                        break;

                    case 71:
                        record = new EmrFillRgn();
                        break;

                    case 75:
                        record = new EmrExtSelectClipRgn();
                        break;

                    case 76:
                        record = new EmrBitBlt();
                        break;

                    case 77:
                        record = new EmrStretchBlt();
                        break;

                    case 81:
                        // Sets the same raster-operation flag as type 20 does.
                        usesRasterOperation = true;
                        record = new EmrStretchDIBits();
                        break;

                    case 82:
                        record = new EmrExtCreateFontIndirectW();
                        break;

                    case 83:
                        record = new EmrExtTextOutA();
                        break;

                    case 84:
                        record = new EmrExtTextOutW();
                        break;

                    case 85:
                        record = new EmrPolyBezier16();
                        break;

                    case 86:
                        record = new EmrPolygon16();
                        break;

                    case 87:
                        record = new EmrPolyline16();
                        break;

                    case 88:
                        record = new EmrPolyBezierTo16();
                        break;

                    case 89:
                        record = new EmrPolylineTo16();
                        break;

                    case 90:
                        record = new EmrPolyPolyline16();
                        break;

                    case 91:
                        record = new EmrPolyPolygon16();
                        break;

                    case 93:
                        record = new EmrCreateMonoBrush();
                        break;

                    case 94:
                        record = new EmrCreateDibPatternBrushPt();
                        break;

                    case 95:
                        record = new EmrExtCreatePen();
                        break;

                    default:
                        // Unknown or unhandled types are read past by their own size field.
                        // Parsing therefore stays aligned on the next record without interpreting
                        // this one.
                        skipRecord(input, type);
                        break;
                }

                if (record != null) {
                    // The record reads its body starting right after the type int already consumed
                    // above.
                    record.read(input);

                    if (record instanceof EmrSetWindowExtEx) {
                        // Copies the extent into the superclass field windowExtent. A later type 9
                        // record replaces the extent of an earlier one.
                        windowExtent = ((EmrSetWindowExtEx) record).getExtent();
                        hasWindowExt = true;
                    }
                    else if (record instanceof EmrSetWindowOrgEx) {
                        hasWindowOrg = true;
                    }
                    else if (record instanceof EmrSetMapMode) {
                        hasMapMode = true;
                    }

                    // Records are appended in file order. A record whose read throws never gets
                    // here and is left out.
                    records.add(record);
                }
            }
            catch (MetafileFormatException ex) {
                // A format error in one record is not fatal. The record length is reset to -1, and
                // the loop goes on by reading the next int as a type.
                input.setRecordLength(-1);
            }
            catch (Exception ex) {
                // Any other exception, including an IOException from reading, ends the loop
                // quietly. The records read so far are kept, and the renderer below is still
                // built.
                break;
            }
        }

        // Init renderer
        renderer = new GdiRenderer(true);

        // The renderer takes the header sizes crosswise. deviceSize serves as the window size and
        // the viewport extent, and millimeterSize as the viewport size and the window extent.
        renderer.setWindowSize(deviceSize);
        renderer.setViewportSize(millimeterSize);
        // frameBounds comes straight from the frame rectangle in the header.
        renderer.setRectangleBounds(this.frameBounds);

        renderer.setViewportExtent(this.deviceSize);
        renderer.setWindowExtentSize(this.millimeterSize);
    }

    /**
     * Reads the header record and leaves the stream at the first real record. After the type and
     * size ints, the record length is set to size - 8 so that skipToRecordEnd can jump over any
     * header bytes not read here. For example, a header of size 108 leaves 100 bytes once the
     * first two ints are read.
     */
    private void readHeader() throws IOException {
        // Type ( 4 bytes )
        input.readInt();

        // Size ( 4 bytes ), the rest of the header is read within it
        int size = input.readInt();
        input.setRecordLength(size - 8);

        // bounds is a superclass field read as an integer rectangle. frameBounds is read as a
        // double rectangle immediately after it.
        bounds = input.readRectangle();
        frameBounds = input.readRectangle2D();

        // Signature ( 4 bytes ), 0x464D4520
        int signature = input.readInt();
        // The signature follows the two rectangles in the header, so it can only be checked after
        // they are read. A mismatch propagates out of parseRecords.
        if (signature != 0x464D4520) {
            throw new MetafileFormatException("Invalid meta file: wrong signature");
        }

        // Version ( 4 bytes )
        input.readInt();

        // Bytes
        input.readInt();

        // Records
        input.readInt();
        // The list is created here, so each call to readHeader starts with an empty records list.
        records = new Vector<>();

        // Handles ( 2 bytes ), Reserved ( 2 bytes )
        input.readShort();
        // Both shorts are read only to move past them; neither value is kept.
        input.readShort();

        // Size Of Description ( 4 bytes)
        descriptionLength = input.readInt();

        // Offset Description
        descriptionOffset = input.readInt();

        // Number Of Palette Entries
        input.readInt();

        // Device ref. in pixel
        deviceSize = input.readSize();

        // in millimeter

        millimeterSize = input.readSize();
        // Skips whatever remains of the header after millimeterSize, using the length set at the
        // start of this method.
        input.skipToRecordEnd();
    }

    /**
     * Prints bounds, frameBounds and the given device and millimetre sizes to standard output.
     */
    private void printHeaderInfo(int signature, int version, int handles, int descriptionLength,
                                 int descriptionOffset, Dimension deviceSize, Dimension millimeterSize) {

        System.out.println("::::EMF Header Info::::");
        System.out.println("Bounds size : " + bounds);
        System.out.println("Frame size: " + frameBounds);
        System.out.println("Device : " + deviceSize + " \nMillimeters : " + millimeterSize + "\n");
    }

    /*
     * Skip record in the EMF file.
     */
    private void skipRecord(MetafileInputStream emfStream, int recordType) throws IOException {
        // The size counts the whole record, including its type and size ints, hence the minus 8.
        // For a 12-byte record, that leaves 4 bytes to skip after the size is read.
        int size = emfStream.readInt();
        emfStream.setRecordLength(size - 8);
        emfStream.skipToRecordEnd();
    }

    /**
     * Record names, indexed by record type - 1.
     */
    private static String[] recordNames = {"HEADER", "POLYBEZIER", "POLYGON", "POLYLINE", "POLYBEZIERTO", "POLYLINETO",
                                   "POLYPOLYLINE", "POLYPOLYGON", "SETWINDOWEXTEX", "SETWINDOWORGEX", "SETVIEWPORTEXTEX", // 10
                                   "SETVIEWPORTORGEX", "SETBRUSHORGEX", "EOF", "SETPIXELV", "SETMAPPERFLAGS", // 15
                                   "SETMAPMODE", "SETBKMODE", "SETPOLYFILLMODE", "SETROP2", "SETSTRETCHBLTMODE", // 20
                                   "SETTEXTALIGN", "SETCOLORADJUSTMENT", "SETTEXTCOLOR", "SETBKCOLOR", "OFFSETCLIPRGN", // 25
                                   "MOVETOEX", "SETMETARGN", "EXCLUDECLIPRECT", "INTERSECTCLIPRECT", // 29
                                   "SCALEVIEWPORTEXTEX", "SCALEWINDOWEXTEX", "SAVEDC", "RESTOREDC", // 33
                                   "SETWORLDTRANSFORM", "MODIFYWORLDTRANSFORM", "SELECTOBJECT", "CREATEPEN", // 37
                                   "CREATEBRUSHINDIRECT", "DELETEOBJECT", "ANGLEARC", "ELLIPSE", // 41
                                   "RECTANGLE", "ROUNDRECT", "ARC", "CHORD", "PIE", "SELECTPALETTE", // 47
                                   "CREATEPALETTE", "SETPALETTEENTRIES", "RESIZEPALETTE", "REALIZEPALETTE", // 51
                                   "EXTFLOODFILL", "LINETO", "ARCTO", "POLYDRAW", "SETARCDIRECTION", // 56
                                   "SETMITERLIMIT", "BEGINPATH", "ENDPATH", "CLOSEFIGURE", "FILLPATH", // 61
                                   "STROKEANDFILLPATH", "STROKEPATH", "FLATTENPATH", "WIDENPATH", "SELECTCLIPPATH",
                                   "ABORTPATH", "_black_", "GDICOMMENT", "UNSUPPORT : FILLRGN", "FRAMERGN", "INVERTRGN", // 72
                                   "PAINTRGN", "EXTSELECTCLIPRGN", "BITBLT", "STRETCHBLT", "MASKBLT", // 77
                                   "PLGBLT", "SETDIBITSTODEVICE", "STRETCHDIBITS", "EXTCREATEFONTINDIRECTW", // 81
                                   "EXTTEXTOUTA", "EXTTEXTOUTW", "POLYBEZIER16", "POLYGON16", "POLYLINE16", // 86
                                   "POLYBEZIERTO16", "POLYLINETO16", "POLYPOLYLINE16", "POLYPOLYGON16", "POLYDRAW16", // 91
                                   "CREATEMONOBRUSH", "CREATEDIBPATTERNBRUSHPT", // 93
                                   "EXTCREATEPEN", "POLYTEXTOUTA", "POLYTEXTOUTW", "Unsupport : SETICMMODE", "CREATECOLORSPACE", // 98
                                   "SETCOLORSPACE", "DELETECOLORSPACE", "GLSRECORD", "GLSBOUNDEDRECORD", "PIXELFORMAT" // 103
    };

    /**
     * recordCounts : record log's count list<br>
     */
    static int[] recordCounts = new int[recordNames.length];

    /**
     * Counts the types that countRecord marks in this total. Being static, it sums over all
     * readers since the class was loaded and is never reset here.
     */
    static int unsupportedCount = 0;
    
    /**
     * Running list of counted record names, one per line, built by string concatenation. It is
     * static like the counts, so it spans every reader in the process.
     */
    static String recordLog = "";

    /**
     * Counts a record type for the reference log; the count index is the record type - 1.
     * @param recordType
     */
    private void countRecord(int recordType) {
        // For a type t, the code bumps recordCounts[t - 1] and appends recordNames[t - 1] to
        // recordLog. For example, type 54 bumps index 53, LINETO. Some cases also raise
        // unsupportedCount and prefix the line with UNSUPPORT. Types with no case, such as 69, 0
        // or anything above 104, are not counted at all.
        switch (recordType) {
            case 1 :
                recordCounts[0]++;
                recordLog += recordNames[0] + "\n";
                break;
            case 2 :
                recordCounts[1]++;
                recordLog += recordNames[1] + "\n";
                break;
            case 3 :
                recordCounts[2]++;
                recordLog += recordNames[2] + "\n";
                break;
            case 4 :
                recordCounts[3]++;
                recordLog += recordNames[3] + "\n";
                break;
            case 5 :
                recordCounts[4]++;
                recordLog += recordNames[4] + "\n";
                break;
            case 6 :
                recordCounts[5]++;
                recordLog += recordNames[5] + "\n";
                break;
            case 7 :
                recordCounts[6]++;
                recordLog += recordNames[6] + "\n";
                break;
            case 8 :
                recordCounts[7]++;
                recordLog += recordNames[7] + "\n";
                break;
            case 9 :
                recordCounts[8]++;
                recordLog += recordNames[8] + "\n";
                break;
            case 10 :
                recordCounts[9]++;
                recordLog += recordNames[9] + "\n";
                break;
            case 11 :
                recordCounts[10]++;
                recordLog += recordNames[10] + "\n";
                break;
            case 12 :
                recordCounts[11]++;
                recordLog += recordNames[11] + "\n";
                break;
            // Type 13 is one of the cases counted as unsupported, and in parseRecords it goes to
            // skipRecord.
            case 13 :
                unsupportedCount++;
                recordCounts[12]++;
                recordLog += "UNSUPPORT : " + recordNames[12] + "\n";
                break;
            // The only case with an END OF FILE prefix. It adds nothing to unsupportedCount.
            case 14 :
                recordCounts[13]++;
                recordLog += "END OF FILE : " + recordNames[13] + "\n";
                break;
            case 15 :
                recordCounts[14]++;
                recordLog += recordNames[14] + "\n";
                break;
            case 16 :
                unsupportedCount++;
                recordCounts[15]++;
                recordLog += "UNSUPPORT : " + recordNames[15] + "\n";
                break;
            case 17 :
                recordCounts[16]++;
                recordLog += recordNames[16] + "\n";
                break;
            case 18 :
                recordCounts[17]++;
                recordLog += recordNames[17] + "\n";
                break;
            case 19 :
                recordCounts[18]++;
                recordLog += recordNames[18] + "\n";
                break;
            case 20 :
                recordCounts[19]++;
                recordLog += recordNames[19] + "\n";
                break;
            case 21 :
                recordCounts[20]++;
                recordLog += recordNames[20] + "\n";
                break;
            case 22 :
                recordCounts[21]++;
                recordLog += recordNames[21] + "\n";
                break;
            case 23 :
                unsupportedCount++;
                recordCounts[22]++;
                recordLog += "UNSUPPORT : " + recordNames[22] + "\n";
                break;
            case 24 :
                recordCounts[23]++;
                recordLog += recordNames[23] + "\n";
                break;
            case 25 :
                recordCounts[24]++;
                recordLog += recordNames[24] + "\n";
                break;
            case 26 :
                unsupportedCount++;
                recordCounts[25]++;
                recordLog += "UNSUPPORT : " + recordNames[25] + "\n";
                break;
            case 27 :
                recordCounts[26]++;
                recordLog += recordNames[26] + "\n";
                break;
            case 28 :
                unsupportedCount++;
                recordCounts[27]++;
                recordLog += "UNSUPPORT : " + recordNames[27] + "\n";
                break;
            case 29 :
                recordCounts[28]++;
                recordLog += recordNames[28] + "\n";
                break;
            case 30 :
                recordCounts[29]++;
                recordLog += recordNames[29] + "\n";
                break;
            case 31 :
                recordCounts[30]++;
                recordLog += recordNames[30] + "\n";
                break;
            case 32 :
                recordCounts[31]++;
                recordLog += recordNames[31] + "\n";
                break;
            case 33 :
                recordCounts[32]++;
                recordLog += recordNames[32] + "\n";
                break;
            case 34 :
                recordCounts[33]++;
                recordLog += recordNames[33] + "\n";
                break;
            case 35 :
                recordCounts[34]++;
                recordLog += recordNames[34] + "\n";
                break;
            case 36 :
                recordCounts[35]++;
                recordLog += recordNames[35] + "\n";
                break;
            case 37 :
                recordCounts[36]++;
                recordLog += recordNames[36] + "\n";
                break;
            case 38 :
                recordCounts[37]++;
                recordLog += recordNames[37] + "\n";
                break;
            case 39 :
                recordCounts[38]++;
                recordLog += recordNames[38] + "\n";
                break;
            case 40 :
                recordCounts[39]++;
                recordLog += recordNames[39] + "\n";
                break;
            case 41 :
                recordCounts[40]++;
                recordLog += recordNames[40] + "\n";
                break;
            case 42 :
                recordCounts[41]++;
                recordLog += recordNames[41] + "\n";
                break;
            case 43 :
                recordCounts[42]++;
                recordLog += recordNames[42] + "\n";
                break;
            case 44 :
                recordCounts[43]++;
                recordLog += recordNames[43] + "\n";
                break;
            case 45 :
                recordCounts[44]++;
                recordLog += recordNames[44] + "\n";
                break;
            case 46 :
                recordCounts[45]++;
                recordLog += recordNames[45] + "\n";
                break;
            case 47 :
                recordCounts[46]++;
                recordLog += recordNames[46] + "\n";
                break;
            case 48 :
                unsupportedCount++;
                recordCounts[47]++;
                recordLog += "UNSUPPORT : " + recordNames[47] + "\n";
                break;
            case 49 :
                unsupportedCount++;
                recordCounts[48]++;
                recordLog += "UNSUPPORT : " + recordNames[48] + "\n";
                break;
            case 50 :
                unsupportedCount++;
                recordCounts[49]++;
                recordLog += "UNSUPPORT : " + recordNames[49] + "\n";
                break;
            case 51 :
                unsupportedCount++;
                recordCounts[50]++;
                recordLog += "UNSUPPORT : " + recordNames[50] + "\n";
                break;
            case 52 :
                unsupportedCount++;
                recordCounts[51]++;
                recordLog += "UNSUPPORT : " + recordNames[51] + "\n";
                break;
            case 53 :
                unsupportedCount++;
                recordCounts[52]++;
                recordLog += "UNSUPPORT : " + recordNames[52] + "\n";
                break;
            case 54 :
                recordCounts[53]++;
                recordLog += recordNames[53] + "\n";
                break;
            case 55 :
                unsupportedCount++;
                recordCounts[54]++;
                recordLog += "UNSUPPORT : " + recordNames[54] + "\n";
                break;
            case 56 :
                unsupportedCount++;
                recordCounts[55]++;
                recordLog += "UNSUPPORT : " + recordNames[55] + "\n";
                break;
            case 57 :
                recordCounts[56]++;
                recordLog += recordNames[56] + "\n";
                break;
            case 58 :
                unsupportedCount++;
                recordCounts[57]++;
                recordLog += "UNSUPPORT : " + recordNames[57] + "\n";
                break;
            case 59 :
                recordCounts[58]++;
                recordLog += recordNames[58] + "\n";
                break;
            case 60 :
                recordCounts[59]++;
                recordLog += recordNames[59] + "\n";
                break;
            case 61 :
                recordCounts[60]++;
                recordLog += recordNames[60] + "\n";
                break;
            case 62 :
                recordCounts[61]++;
                recordLog += recordNames[61] + "\n";
                break;
            case 63 :
                recordCounts[62]++;
                recordLog += recordNames[62] + "\n";
                break;
            case 64 :
                recordCounts[63]++;
                recordLog += recordNames[63] + "\n";
                break;
            case 65 :
                unsupportedCount++;
                recordCounts[64]++;
                recordLog += "UNSUPPORT : " + recordNames[64] + "\n";
                break;
            case 66 :
                unsupportedCount++;
                recordCounts[65]++;
                recordLog += "UNSUPPORT : " + recordNames[65] + "\n";
                break;
            case 67 :
                recordCounts[66]++;
                recordLog += recordNames[66] + "\n";
                break;
            case 68 :
                unsupportedCount++;
                recordCounts[67]++;
                recordLog += "UNSUPPORT : " + recordNames[67] + "\n";
                break;
            // Logs with the UNSUPPORT prefix but leaves unsupportedCount unchanged, unlike the
            // neighbouring unsupported cases.
            case 70 :
                recordCounts[69]++;
                recordLog += "UNSUPPORT : " + recordNames[69] + "\n";
                break;
            case 71 :
                recordCounts[70]++;
                recordLog += recordNames[70] + "\n";
                break;
            case 72 :
                unsupportedCount++;
                recordCounts[71]++;
                recordLog += "UNSUPPORT : " + recordNames[71] + "\n";
                break;
            case 73 :
                unsupportedCount++;
                recordCounts[72]++;
                recordLog += "UNSUPPORT : " + recordNames[72] + "\n";
                break;
            case 74 :
                unsupportedCount++;
                recordCounts[73]++;
                recordLog += "UNSUPPORT : " + recordNames[73] + "\n";
                break;
            case 75 :
                recordCounts[74]++;
                recordLog += recordNames[74] + "\n";
                break;
            case 76 :
                recordCounts[75]++;
                recordLog += recordNames[75] + "\n";
                break;
            case 77 :
                recordCounts[76]++;
                recordLog += recordNames[76] + "\n";
                break;
            case 78 :
                unsupportedCount++;
                recordCounts[77]++;
                recordLog += "UNSUPPORT : " + recordNames[77] + "\n";
                break;
            case 79 :
                unsupportedCount++;
                recordCounts[78]++;
                recordLog += "UNSUPPORT : " + recordNames[78] + "\n";
                break;
            case 80 :
                unsupportedCount++;
                recordCounts[79]++;
                recordLog += "UNSUPPORT : " + recordNames[79] + "\n";
                break;
            case 81 :
                recordCounts[80]++;
                recordLog += recordNames[80] + "\n";
                break;
            case 82 :
                recordCounts[81]++;
                recordLog += recordNames[81] + "\n";
                break;
            case 83 :
                recordCounts[82]++;
                recordLog += recordNames[82] + "\n";
                break;
            case 84 :
                recordCounts[83]++;
                recordLog += recordNames[83] + "\n";
                break;
            case 85 :
                recordCounts[84]++;
                recordLog += recordNames[84] + "\n";
                break;
            case 86 :
                recordCounts[85]++;
                recordLog += recordNames[85] + "\n";
                break;
            case 87 :
                recordCounts[86]++;
                recordLog += recordNames[86] + "\n";
                break;
            case 88 :
                recordCounts[87]++;
                recordLog += recordNames[87] + "\n";
                break;
            case 89 :
                recordCounts[88]++;
                recordLog += recordNames[88] + "\n";
                break;
            case 90 :
                recordCounts[89]++;
                recordLog += recordNames[89] + "\n";
                break;
            case 91 :
                recordCounts[90]++;
                recordLog += recordNames[90] + "\n";
                break;
            case 92 :
                unsupportedCount++;
                recordCounts[91]++;
                recordLog += "UNSUPPORT : " + recordNames[91] + "\n";
                break;
            case 93 :
                recordCounts[92]++;
                recordLog += recordNames[92] + "\n";
                break;
            case 94 :
                recordCounts[93]++;
                recordLog += recordNames[93] + "\n";
                break;
            case 95 :
                recordCounts[94]++;
                recordLog += recordNames[94] + "\n";
                break;
            case 96 :
                unsupportedCount++;
                recordCounts[95]++;
                recordLog += "UNSUPPORT : " + recordNames[95] + "\n";
                break;
            case 97 :
                unsupportedCount++;
                recordCounts[96]++;
                recordLog += "UNSUPPORT : " + recordNames[96] + "\n";
                break;
            // Raises unsupportedCount but logs the plain name without the UNSUPPORT prefix.
            case 98 :
                unsupportedCount++;
                recordCounts[97]++;
                recordLog += recordNames[97] + "\n";
                break;
            case 99 :
                unsupportedCount++;
                recordCounts[98]++;
                recordLog += "UNSUPPORT : " + recordNames[98] + "\n";
                break;
            case 100 :
                unsupportedCount++;
                recordCounts[99]++;
                recordLog += "UNSUPPORT : " + recordNames[99] + "\n";
                break;
            case 101 :
                unsupportedCount++;
                recordCounts[100]++;
                recordLog += "UNSUPPORT : " + recordNames[100] + "\n";
                break;
            case 102 :
                unsupportedCount++;
                recordCounts[101]++;
                recordLog += "UNSUPPORT : " + recordNames[101] + "\n";
                break;
            case 103 :
                unsupportedCount++;
                recordCounts[102]++;
                recordLog += "UNSUPPORT : " + recordNames[102] + "\n";
                break;
            // Type 104 maps to the last slot, index 103, so recordNames and recordCounts must keep
            // at least 104 entries for this case not to fail.
            case 104 :
                unsupportedCount++;
                recordCounts[103]++;
                recordLog += "UNSUPPORT : " + recordNames[103] + "\n";
                break;
            // Any type without a case leaves the counts and the log untouched.
            default :
                break;
        }
    }
}
