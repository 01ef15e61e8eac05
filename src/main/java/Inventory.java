/*
 * Plays one animation of its Actor at a time. update steps to the next frame; an animation that
 * loops starts over, one that plays once stops on its last frame and reports done.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

final class Inventory {
    Actor actor;
    private int state;
    private int frame;
    private boolean done;

    void show(int animation) {
        setState(animation);
    }

    int getState() {
        return state;
    }

    void setState(int animation) {
        state = animation;
        frame = 0;
        done = false;
    }

    boolean isDone() {
        return done;
    }

    /** Draws the current frame with its top left corner at x, y, mirrored as the flags say. */
    void draw(Graphics g, int x, int y, boolean mirrorX, boolean mirrorY) {
        int[] f = actor.frames[state][frame];
        int transform = mirrorX ? (mirrorY ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR)
                : (mirrorY ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
        g.drawRegion(actor.sheet, f[0], f[1], f[2], f[3], transform, x, y, Graphics.TOP | Graphics.LEFT);
    }

    void update() {
        if (frame + 1 < actor.frames[state].length) {
            frame++;
        } else if (actor.loops[state]) {
            frame = 0;
        } else {
            done = true;
        }
    }
}
