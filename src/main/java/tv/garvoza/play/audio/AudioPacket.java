/*
 * Pairs a byte buffer with the count of valid bytes in it, exposed both as public fields and
 * through getters.
 */
package tv.garvoza.play.audio;

import java.nio.ByteBuffer;

public class AudioPacket {

    public ByteBuffer buffer;
    public int size;

    public AudioPacket(){
    }

    public AudioPacket(ByteBuffer buffer, int size){
        this.buffer = buffer;
        this.size = size;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }
}
