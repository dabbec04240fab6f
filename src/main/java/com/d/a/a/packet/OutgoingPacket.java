/*
 * Base class for packets the client sends. It fixes the family to 2 and writes the same 16-byte
 * header and 1-byte tail layout that incoming packets use. After RandomizedPacket.write has
 * written the header, body and tail, it goes back and fills in the total length. The timestamp is
 * whatever setTimestamp last stored, or 0 if it was never set, and the gzip helper caches its
 * first result.
 */
package com.d.a.a.packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPOutputStream;

public abstract class OutgoingPacket extends RandomizedPacket {

    /**
     * Holds the first compressed result; once it is set, compress returns it for any later
     * argument.
     */
    protected byte[] cachedPayload;
    private long timestamp;
    protected int extraLength;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The constructor.
     *
     * @param code      the code for this packet
     * @param encrypted the encrypted flag
     */
    protected OutgoingPacket(short code, boolean encrypted) {
        super((byte) 2, code, encrypted);
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public int computeLength(int bodyLength) {
        return headerLength() + trailerLength() + bodyLength;
    }

    @Override
    protected void readTail(ByteBuffer b) throws PacketException {
        b.get();
    }

    @Override
    public String describe() {
        return "Unknown Outcoming Packet - Basic Family";
    }

    @Override
    protected void writeHeader(ByteBuffer b) {

        // Placeholder for the length, which writeLength overwrites once the body and tail are in
        // place.
        b.putChar('0');
        // getFamily sets bit 0x20, so family 2 goes out as 0x22; PacketFactory.matches compares
        // only the low four bits.
        b.put(this.getFamily());
        b.putShort(this.code);
        b.put(getVersion());
        b.putShort(this.sequence);
        b.putLong(timestamp);
    }

    @Override
    protected void writeTail(ByteBuffer b) {
        b.put((byte) 3);
    }

    @Override
    protected void readHeader(ByteBuffer b) throws PacketException {
        b.getChar();

        this.family = b.get();
        this.code = b.getShort();
        // Version and timestamp are skipped rather than stored.
        b.get();
        this.sequence = b.getShort();
        b.getLong();
    }

    @Override
    protected int headerLength() {
        return 16;
    }

    @Override
    protected int trailerLength() {
        return 1;
    }

    @Override
    protected int computeBodyLength(int remaining) {
        return remaining - 16 - 1;
    }

    @Override
    protected byte[] readBody(ByteBuffer b, int remaining) {
        byte[] dst = new byte[computeBodyLength(remaining)];
        b.get(dst);
        return dst;
    }

    protected byte[] compress(byte[] body) {
        byte[] dst = null;
        if (cachedPayload != null) {
            dst = cachedPayload;
        } else {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gz = new GZIPOutputStream(os);
                gz.write(body);
                gz.close();
                dst = cachedPayload = os.toByteArray();
            } catch (IOException ioe) { // Should not occur. Nothing to do.
            }
        }
        return dst;
    }

    @Override
    protected void writeLength(ByteBuffer b, int offset) {
        // Write the total packet length at the offset where the packet starts.
        short packetLength = (short) (b.position() - offset);
        // This is an absolute put, so the position stays after the tail. For example, 16 header
        // bytes, 10 body bytes and 1 tail byte write 27 at the offset.
        b.putShort(offset, packetLength);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(describe());
        builder.append("");
        builder.append((int) this.key);
        return builder.toString();
    }

}
