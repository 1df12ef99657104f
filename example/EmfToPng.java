// sample.emf records: HEADER 200x150, CREATEPEN, CREATEBRUSHINDIRECT, SELECTOBJECT*2, RECTANGLE, ELLIPSE, POLYLINE, EOF

import com.tf.common.imageutil.mf.EmfReader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Draws an EMF file into a PNG file of a given size.
 * <p>
 * Run from the repository root, after building: {@code java -Djava.awt.headless=true -cp target/classes
 * example/EmfToPng.java example/sample.emf target/sample.png 200 150}
 */
public class EmfToPng {

    /**
     * @param args the EMF file, the PNG file, and the width and height of the PNG in pixels
     * @throws IOException
     */
    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: EmfToPng <in.emf> <out.png> <width> <height>");
            System.exit(2);
        }
        Dimension size = new Dimension(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
        BufferedImage image = new EmfReader(args[0], false).getImage(size);
        if (!ImageIO.write(image, "png", new File(args[1]))) {
            throw new IOException("no PNG writer for the image");
        }
    }
}
