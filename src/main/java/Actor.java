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
        Vector lines = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream(path);
            StringBuffer text = new StringBuffer();
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
            String[] rows = text.toString().split("\n");
            for (int i = 0; i < rows.length; i++) {
                if (rows[i].trim().length() > 0) {
                    lines.addElement(rows[i].trim().split("\\s+"));
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        frames = new int[lines.size()][][];
        loops = new boolean[lines.size()];
        for (int i = 0; i < frames.length; i++) {
            String[] numbers = (String[]) lines.elementAt(i);
            loops[i] = Integer.parseInt(numbers[0]) == 1;
            frames[i] = new int[(numbers.length - 1) / 4][4];
            for (int n = 0; n < frames[i].length * 4; n++) {
                frames[i][n / 4][n % 4] = Integer.parseInt(numbers[n + 1]);
            }
        }
    }
}
