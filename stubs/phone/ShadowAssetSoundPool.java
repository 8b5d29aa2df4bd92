/*
 * Stand-in for the phone's sound pool, which Robolectric lacks for sounds loaded from assets (its
 * load(AssetFileDescriptor, int) gives 0, so nothing could play). load() reads the sound's bytes
 * and gives them the next id; play() hands a loaded sound to the speaker, which here keeps the
 * bytes of every sound played. Registered in src/test/resources/robolectric.properties.
 */
package phone;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
    private static final List<byte[]> speaker = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> sounds = new ArrayList<>();

    /** The bytes of every sound played, oldest first. */
    public static List<byte[]> played() {
        return speaker;
    }

    @Implementation
    protected synchronized int load(AssetFileDescriptor afd, int priority) throws IOException {
        ByteBuffer sound = ByteBuffer.allocate((int) afd.getLength());
        new FileInputStream(afd.getFileDescriptor()).getChannel().read(sound, afd.getStartOffset());
        sounds.add(sound.array());
        return sounds.size();
    }

    @Implementation
    protected synchronized int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
        // An unknown soundID throws here, where SoundPool's play gives 0; volume, loop and rate
        // are ignored.
        speaker.add(sounds.get(soundID - 1));
        return speaker.size();
    }
}
