/*
 * Base class for packets read from the server. It parses the 16-byte header (length, family, code,
 * version, sequence, timestamp), sizes the body as the given length minus the header and the
 * 1-byte tail, and skips the tail, leaving parseBody to subclasses. It also provides gzip
 * inflation of a body and a header writer that stamps the current time.
 */
package com.d.a.a.packet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;

public abstract class IncomingPacket extends ValidatedPacket {

    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The constructor.
     *
     * @param buffer the complete buffer containing this packet
     * @param length the length of this packet
     * @throws PacketException if the packet cannot be read
     */
    public IncomingPacket(ByteBuffer buffer, int length) throws PacketException {
        super(buffer, length);
    }

    @Override
    protected void readHeader(ByteBuffer b) throws PacketException {
        // The leading length is skipped, since PacketFactory.matches has already read it.
        b.getChar();
        this.family = b.get();
        this.code = b.getShort();
        setVersion(b.get());
        this.sequence = b.getShort();
        timestamp = b.getLong();
    }

    @Override
    protected void readTail(ByteBuffer b) {
        // The tail byte is consumed without its value being checked again.
        b.get();
    }

    @Override
    protected void writeHeader(ByteBuffer b) {
        b.putChar('0');
        b.put(this.getFamily());
        b.putShort(this.code);
        // Version is written as zero and the timestamp as the current time, whereas OutgoingPacket
        // writes its stored values.
        b.put((byte) 0x00);
        b.putShort(this.sequence);
        b.putLong(System.currentTimeMillis());
    }

    @Override
    protected void writeBody(ByteBuffer b) {

    }

    @Override
    protected void writeTail(ByteBuffer b) {
        b.put((byte) 3);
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
        // For example, a length of 30 gives a 13-byte body after the 16-byte header and the 1-byte
        // tail are subtracted.
        return remaining - 16 - 1;
    }

    @Override
    protected byte[] readBody(ByteBuffer b, int remaining) {
        byte[] dst = new byte[computeBodyLength(remaining)];
        b.get(dst);
        return dst;
    }

    @Override
    public int computeLength(int bodyLength) {
        return bodyLength + 17;
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder();

        sb.append("Unknown Incoming Packet");
        sb.append(" - ");
        sb.append("0x");
        // For example, code 1100 is rendered as 0x44C.
        sb.append(Integer.toHexString(code).toUpperCase());

        return sb.toString();
    }

    protected byte[] decompress(byte[] body) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ByteArrayInputStream is = new ByteArrayInputStream(body);
        byte[] dst = null;
        try {
            GZIPInputStream gz = new GZIPInputStream(is);
            int len;
            byte[] buffer = new byte[0x7D];
            // Reads until the stream reports end of input, copying each chunk into the output.
            while ((len = gz.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
            }
            gz.close();
            os.close();
            dst = os.toByteArray();
        } catch (IOException ioe) {
            // Not gzip data: null is returned.
        }
        return dst;
    }


}
