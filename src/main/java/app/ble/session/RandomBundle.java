package app.ble.session;

import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

public class RandomBundle {
    public final byte[] randomFourth;
    public final byte[] randomIcc;
    public final byte[] randomIfd;
    public final byte[] randomThird;

    public RandomBundle(byte[] randomIfd, byte[] randomIcc, byte[] randomThird, byte[] randomFourth) {
        requireNonEmpty("randomIfd", randomIfd);
        requireNonEmpty("randomIcc", randomIcc);
        requireNonEmpty("", randomThird);
        requireNonEmpty("", randomFourth);
        this.randomIfd = Arrays.copyOf(randomIfd, randomIfd.length);
        this.randomIcc = Arrays.copyOf(randomIcc, randomIcc.length);
        this.randomThird = Arrays.copyOf(randomThird, randomThird.length);
        this.randomFourth = Arrays.copyOf(randomFourth, randomFourth.length);
    }

    public byte[] getRandomIfd() {
        return Arrays.copyOf(this.randomIfd, this.randomIfd.length);
    }

    public byte[] getRandomIcc() {
        return Arrays.copyOf(this.randomIcc, this.randomIcc.length);
    }

    public byte[] getRandomThird() {
        return Arrays.copyOf(this.randomThird, this.randomThird.length);
    }

    public byte[] getRandomFourth() {
        return Arrays.copyOf(this.randomFourth, this.randomFourth.length);
    }

    public static void requireNonEmpty(String data, byte[] arr) {
        if (arr == null || arr.length == 0) {
            throw new SeosException(data + " generated during authentication is empty");
        }
    }
}
