/*
 * Stand-in: a replacement for MicroEmulator 2.0.4's javax.microedition.media.Manager, put before the
 * emulator on the class path wherever it runs the game (the tests, the README's window command).
 * MIDP's Manager.createPlayer(InputStream, String) returns a player or throws MediaException; the
 * emulator's returns null for every type it cannot play, such as the game's audio/amr effects, and
 * the game's prepareSound then fails on the null at every frame. This one hands the types that the
 * emulator plays to its own players (of this package) and throws MediaException for the others.
 * It holds only the member that the game calls.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager {
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        Player player;
        // A null type throws NullPointerException here; MIDP's Manager instead detects the type
        // from the stream.
        if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer sampled = new SampledAudioPlayer();
            sampled.open(stream, type);
            player = sampled;
        } else if (type.equals("audio/midi")) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        } else {
            throw new MediaException("unsupported content type: " + type);
        }
        // The emulator closes the players that it knows of when the MIDlet ends.
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
