/*
 * The title animation data and its sprite sheet. load reads a text file of one animation per line:
 * a loop flag (1 loops, 0 plays once) followed by the frames, each four numbers x y w h that cut
 * the frame out of the sheet. Numbers are separated by spaces; an Inventory plays the result.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class Actor {
    Image sheet;
    /** frames[animation][frame] holds x, y, w and h of that frame on the sheet. */
    int[][][] frames;
    boolean[] loops;

    void load(String path, Image sheet) {
        this.sheet = sheet;
        Vector animations = new Vector();
        Vector numbers = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream(path);
            int value = -1;
            for (int c = in.read(); ; c = in.read()) {
                if (c >= '0' && c <= '9') {
                    value = (value < 0 ? 0 : value * 10) + c - '0';
                    continue;
                }
                if (value >= 0) {
                    numbers.addElement(new Integer(value));
                    value = -1;
                }
                if ((c == '\n' || c == -1) && numbers.size() > 0) {
                    animations.addElement(numbers);
                    numbers = new Vector();
                }
                if (c == -1) {
                    break;
                }
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        frames = new int[animations.size()][][];
        loops = new boolean[animations.size()];
        for (int i = 0; i < frames.length; i++) {
            Vector row = (Vector) animations.elementAt(i);
            loops[i] = ((Integer) row.elementAt(0)).intValue() == 1;
            frames[i] = new int[(row.size() - 1) / 4][4];
            for (int n = 0; n < frames[i].length * 4; n++) {
                frames[i][n / 4][n % 4] = ((Integer) row.elementAt(n + 1)).intValue();
            }
        }
    }
}
