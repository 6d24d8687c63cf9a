import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet headless in MicroEmulator (one per test JVM), presses keys as a user does and
 * reads what the game computed.
 */
public class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LSK = -6, RSK = -7;

    static void start() throws Exception {
        Headless.main(new String[] {"--resizableDevice", "176", "208", "--rms", "memory",
                "--appclassloader", "system", "--logCallLocation", "false", "MainMidlet"});
        waitFor(19, 20000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void hold(int code, long millis) throws InterruptedException {
        display().keyPressed(code);
        Thread.sleep(millis);
        display().keyReleased(code);
        settle();
        Thread.sleep(200);
    }

    /** Waits until the event thread has handled everything queued so far. */
    static void settle() throws InterruptedException {
        final Object done = new Object();
        final boolean[] ran = new boolean[1];
        Display.getDisplay(MainMidlet.instance).callSerially(new Runnable() {
            public void run() {
                synchronized (done) {
                    ran[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            if (!ran[0]) {
                done.wait(10000);
            }
        }
    }

    static void press(int code) throws InterruptedException {
        hold(code, 80);
    }

    /** Presses each key, one after another. */
    static void keys(int... codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            press(codes[i]);
        }
    }

    static GameScreen game() {
        return MainMidlet.canvas;
    }

    private static Field field(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The game's field of that name; a static one is read without the instance. */
    static Object get(String name) throws Exception {
        Field f = field(name);
        return f.get(Modifier.isStatic(f.getModifiers()) ? null : game());
    }

    static void set(String name, Object value) throws Exception {
        Field f = field(name);
        f.set(Modifier.isStatic(f.getModifiers()) ? null : game(), value);
    }

    static int intOf(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static int state() throws Exception {
        return intOf("screenState");
    }

    /** The health of the hero, the actor at playerIndex. */
    static int heroHealth() throws Exception {
        return ints("actorTimer")[hero()];
    }

    static int[] ints(String name) throws Exception {
        return (int[]) get(name);
    }

    static byte[] bytes(String name) throws Exception {
        return (byte[]) get(name);
    }

    static int hero() throws Exception {
        return intOf("playerIndex");
    }

    /** Calls a method of the game; an int or byte argument is matched by its exact class. */
    static Object call(String name, Object... args) throws Exception {
        java.lang.reflect.Method[] methods = GameScreen.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == args.length
                    && fits(methods[i].getParameterTypes(), args)) {
                methods[i].setAccessible(true);
                try {
                    return methods[i].invoke(game(), args);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean fits(Class[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Class t = types[i];
            Object a = args[i];
            boolean ok = t == int.class ? a instanceof Integer : t == byte.class ? a instanceof Byte
                    : t == boolean.class ? a instanceof Boolean : a == null || t.isInstance(a);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps playing as a user would: pages the boss text with 5, walks to the nearest awake enemy
     * and punches it.
     */
    static void fightWhile(int state, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (state() == state && System.currentTimeMillis() < end) {
            fightStep();
        }
    }

    static void fightStep() throws Exception {
        int[] x = ints("posX");
        int[] y = ints("posY");
        int[] health = ints("actorTimer");
        byte[] kind = bytes("actorFlagA");
        byte[] ai = bytes("actorSound");
        int[] slot = ints("actorSlot");
        int me = hero();
        int foe = -1;
        for (int i = 0; i < x.length; i++) {
            if (i != me && slot[i] == 4 && kind[i] == 100 && health[i] > 0 && ai[i] != 0 && ai[i] != 6
                    && (foe < 0 || Math.abs(x[i] - x[me]) < Math.abs(x[foe] - x[me]))) {
                foe = i;
            }
        }
        if (((Boolean) get("gameFrozen")).booleanValue()) {
            press('5');
        } else if (foe < 0) {
            hold('6', 200);
        } else if (Math.abs(y[foe] - y[me]) > 2) {
            hold(y[foe] < y[me] ? '2' : '8', 60);
        } else if (Math.abs(x[foe] - x[me]) > 22) {
            hold(x[foe] < x[me] ? '4' : '6', 80);
        } else if ((x[foe] < x[me] ? -1 : 1) != bytes("facing")[me]) {
            hold(x[foe] < x[me] ? '4' : '6', 40);
        } else {
            press('5');
        }
    }

    /** Walks the hero, a key tap at a time, to within 3 px of x, y. */
    static void walkTo(int x, int y, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (System.currentTimeMillis() < end) {
            int dx = x - ints("posX")[hero()];
            int dy = y - ints("posY")[hero()];
            if (Math.abs(dy) > 3) {
                hold(dy < 0 ? '2' : '8', 100);
            } else if (Math.abs(dx) > 3) {
                hold(dx < 0 ? '4' : '6', 100);
            } else {
                return;
            }
        }
    }

    /** Waits until the screen state is no longer the given one. */
    static void waitWhile(int state, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (state() == state && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
    }

    static void waitFor(int wanted, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (state() != wanted) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen state " + state() + ", expected " + wanted);
            }
            Thread.sleep(50);
        }
    }

    /** From the sound question to the main menu, sound off. */
    static void toMainMenu() throws Exception {
        answerSoundQuestion(LSK);
    }

    /** Answers 开启音乐? with the soft key, then presses 5 once the loading screen takes it. */
    static void answerSoundQuestion(int softKey) throws Exception {
        press(softKey);
        waitFor(16, 5000);
        long end = System.currentTimeMillis() + 20000;
        while (state() == 16 && System.currentTimeMillis() < end) {
            settle();
            press(FIRE);
        }
        waitFor(3, 1000);
    }

    /** From the main menu through 游戏 · 新游戏 · 关卡一 · hero 1 · 否 to stage 7 in play. */
    static void startFreeLevel() throws Exception {
        keys(FIRE, FIRE);
        waitFor(1002, 2000);
        keys(FIRE, FIRE);
        waitFor(1004, 2000);
        press(RSK);
        waitFor(13, 10000);
        press(RSK);
        waitFor(5, 2000);
    }
}
