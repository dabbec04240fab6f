package com.d.a.a.packet;

import java.nio.ByteBuffer;
import java.util.Random;

public abstract class RandomizedPacket extends Packet {

    private static Random random;

    /*
     * Counter from which each new packet's key is taken.
     */
    protected static char seed = (char) getRandom().nextInt();

    protected boolean encrypted;

    protected int padding;

    protected int stride;

    /**
     * The constructor.
     *
     * @param family    the family for this packet
     * @param code      the code for this packet
     * @param encrypted the encrypted flag
     */
    public RandomizedPacket(byte family, short code, boolean encrypted) {
        super(family, (byte) 0, code, nextSeed());

        this.encrypted = encrypted;
        this.padding = 3;
        this.stride = 1;
    }

    public static Random getRandom() {
        if (random == null) {
            random = new Random();
        }
        return random;
    }

    @Override
    protected void parseBody(ByteBuffer b) throws PacketException {

    }

    public void write(ByteBuffer b) {

        int offset = b.position();

        writeHeader(b);
        writeBody(b);
        writeTail(b);
        writeLength(b, offset);
    }

    protected static char nextSeed() {
        return ++seed;
    }

    @Override
    public String describe() {
        return "Unknown Outcoming Packet";
    }

    /**
     * Invoked to write the header length. The implementation should ensure the
     * packet length is written to the offset.
     *
     * @param b      the buffer
     * @param offset the offset at which to write the packet length
     */
    protected abstract void writeLength(ByteBuffer b, int offset);

}
