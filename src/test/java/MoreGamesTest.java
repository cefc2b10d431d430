import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest {
    static final StringBuffer requests = new StringBuffer();

    /** Presses the key that ends the MIDlet, then waits for the run loop to end; true if it ended. */
    static boolean endsWith(int key, Thread run) throws Exception {
        Phone.keyPressed(key);
        Thread.sleep(200);
        Phone.keyReleased(key);
        run.join(5000);
        return !run.isAlive() && GloftRBPF.canvas == null;
    }

    /** Byte 15 of the saved record: the 'new' mark of "more games". */
    static int savedNewMark() throws Exception {
        RecordStore store = RecordStore.openRecordStore("FootBall2D", false);
        byte[] record = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
        store.closeRecordStore();
        return record[15];
    }

    @Test
    public void moreGamesOpensALinkAndEndsAndExitAsksFirst() throws Exception {
        // Headless, a platform request only shows a message with the URL: nothing is fetched.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                requests.append(text).append('\n');
            }
        });

        // Without links in the descriptor the main menu has no "more games".
        Phone.start();
        Thread run = GloftRBPF.gameThread;
        Phone.toMainMenu();
        assertEquals(7, GameCanvas.menuItemCount);
        // Exit is the last item; its question opens on NO.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 4, 5));
        assertTrue(run.isAlive());
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("MenuGame", 1, 5));
        Phone.press(Phone.UP);
        assertTrue(endsWith(Phone.FIRE, run));
        assertEquals(0, savedNewMark());

        // The phone starts it again, now with the links of the descriptor.
        File jad = File.createTempFile("GloftRBPF", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        String[] links = {"ASP3", "MDPL", "BB06", "WH-GANG", "BS-AND1", "SPORTS", "OPERATOR"};
        for (int i = 0; i < links.length; i++) {
            out.write("URL-" + links[i] + ": http://127.0.0.1/" + links[i].toLowerCase() + "\n");
        }
        out.close();
        Phone.startWith("--rms", "memory", "--propertiesjad", jad.getPath());
        run = GloftRBPF.gameThread;
        Phone.toMainMenu();
        assertEquals(8, GameCanvas.menuItemCount);
        // "More games" (item 4) loads its menu; back returns to the main menu.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("IGP", -1, 10));
        Phone.press(Phone.RIGHT_SOFT);
        assertTrue(Phone.waitFor("MenuGame", 4, 10));
        // Again, then the next page (MDPL), select, and yes to leaving the game.
        for (int i = 0; i < 4; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.FIRE);
        assertTrue(Phone.waitFor("IGP", -1, 10));
        Phone.press(Phone.RIGHT);
        Thread.sleep(400);
        Phone.press(Phone.FIRE);
        assertEquals("", requests.toString());
        assertTrue(endsWith(Phone.FIRE, run));
        // The emulator posts the request's message from a thread of its own.
        for (int i = 0; i < 100 && requests.length() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(requests.toString(), requests.toString().endsWith(": http://127.0.0.1/mdpl\n"));
        assertEquals(1, savedNewMark());
    }
}
