import java.lang.reflect.Field;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts Main headless in MicroEmulator, presses keys and reads the canvas's fields. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final Main midlet;
    final GameCanvas canvas;

    private Phone(Main midlet) throws Exception {
        this.midlet = midlet;
        this.canvas = (GameCanvas) field(Main.class, "screen").get(midlet);
    }

    /** A new JVM per test class (see pom.xml) gives each start an empty record store. */
    static Phone start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "Main"});
        long end = System.currentTimeMillis() + 10000;
        while (!(MIDletBridge.getCurrentMIDlet() instanceof Main)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Main did not start");
            }
            Thread.sleep(20);
        }
        return new Phone((Main) MIDletBridge.getCurrentMIDlet());
    }

    /** Holds a key for three ticks of the 60 ms loop, so one tick's handleInput sees it. */
    Phone press(int key) throws Exception {
        return hold(key, 180);
    }

    /**
     * Presses the key while the loop sleeps between ticks (a key that comes during a paint is
     * cleared by the loop before the screens that read keys in paint see it), then holds it.
     */
    Phone hold(int key, long millis) throws Exception {
        Thread loop = (Thread) get("thread");
        while (loop.isAlive() && loop.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(1);
        }
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
        Thread.sleep(millis);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(key);
        Thread.sleep(70);
        return this;
    }

    int state() throws Exception {
        return i("state");
    }

    /** Waits up to the given seconds for the state. */
    Phone await(int state, double seconds) throws Exception {
        until(() -> state() == state, seconds, "state " + state);
        return this;
    }

    /** From the start to the main menu: logos, sound prompt (left soft: sound on), story skip, title. */
    Phone toMenu() throws Exception {
        await(10, 15);
        press(LEFT_SOFT);
        press(LEFT_SOFT);
        await(19, 10);
        press(SELECT);
        return await(1, 5);
    }

    /** Main menu row 0 to play on stage 1: opening text, weapon select, stage text, loading, alert. */
    Phone toPlay() throws Exception {
        press(LEFT_SOFT).await(13, 3);
        press(SELECT).await(11, 3);
        press(LEFT_SOFT).await(13, 3);
        press(SELECT).await(7, 3);
        await(14, 10);
        return press(LEFT_SOFT).await(3, 3);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    /** Waits up to the given seconds for the check to hold. */
    static void until(Check check, double seconds, String what) throws Exception {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** A state no screen handles: run, paint and handleInput all do nothing, so the game stands still. */
    static final byte STILL = -66;

    /** Stops the loop between ticks; returns after the tick in progress has finished. */
    void freeze() throws Exception {
        set("state", STILL);
        Thread.sleep(150);
    }

    /** From a frozen loop, runs exactly one tick of play (state 3) and freezes again. */
    void step() throws Exception {
        int scroll = i("scroll");
        set("state", (byte) 3);
        while (i("scroll") == scroll) {
            Thread.onSpinWait();
        }
        set("state", STILL);
        Thread.sleep(120);
    }

    /** An enemy bullet of kind 2 standing still at (x, y), in slot 0 of the enemy bullet pool. */
    void enemyBulletAt(int x, int y) throws Exception {
        ((int[]) get("bulletKind"))[0] = 2;
        ((int[]) get("bulletX"))[0] = x * 10;
        ((int[]) get("bulletY"))[0] = y * 10;
        ((int[]) get("bulletDx"))[0] = 0;
        ((int[]) get("bulletDy"))[0] = 0;
        ((int[]) get("bulletLife"))[0] = 0;
        ((boolean[]) get("bulletActive"))[0] = true;
    }

    /** How many slots of a boolean pool are in use. */
    int count(String name) throws Exception {
        int n = 0;
        for (boolean b : (boolean[]) get(name)) {
            n += b ? 1 : 0;
        }
        return n;
    }

    int i(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    Object get(String name) throws Exception {
        return field(GameCanvas.class, name).get(canvas);
    }

    void set(String name, Object value) throws Exception {
        field(GameCanvas.class, name).set(canvas, value);
    }

    static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
