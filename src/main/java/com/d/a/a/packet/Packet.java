package com.d.a.a.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * The abstract base class for all packets.
 */
public abstract class Packet {

    protected static final ByteBuffer BUFFER = ByteBuffer.allocate(0xFFFF);

    protected byte family;

    protected byte version = 11;

    protected short reserved;

    protected byte type;

    protected short code;

    protected short sequence = 1;

    protected char key;
    protected byte[] body;

    /**
     * The protected no-argument constructor for subclasses.
     */
    protected Packet() {
    }

    /**
     * The constructor.
     *
     * @param code the code
     * @param key  the key
     */
    public Packet(byte family, byte type, short code, char key) {

        this.reserved = 0;
        this.type = type;
        this.code = code;
        this.key = key;
        this.family = family;
    }

    protected Packet(ByteBuffer b, int length) throws PacketException {

        readHeader(b);
        if (isValid()) {
            ByteBuffer buffer = ByteBuffer.wrap(readBody(b, length));
            try {
                parseBody(buffer);
            } catch (BufferUnderflowException e) {
                throw new PacketException(e.getMessage());
            }
            readTail(b);

        } else {
            throw new PacketException("包头有误，抛弃该包: " + this.toString()
            );
        }

    }


    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append(describe());
        builder.append("");
        builder.append((int) this.key);
        return builder.toString();

    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof Packet) {
            Packet that = (Packet) obj;
            return this.family == that.family && this.code == that.code
                    && this.key == that.key;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return hashKey(this.key, this.code);
    }

    public static int hashKey(char key, short code) {
        return (key << 0x10) | code;
    }

    public short getCode() {
        return code;
    }

    public String describe() {
        return "Unknown Packet";
    }

    public byte getFamily() {
        family |= 0x20;
        return family;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public short getSequence() {
        return sequence;
    }

    protected abstract void readHeader(ByteBuffer b) throws PacketException;

    /**
     * Invoked to read the body bytes of this packet.
     *
     * @param b         the buffer
     * @param remaining the length of this packet
     * @return the body bytes
     */
    protected abstract byte[] readBody(ByteBuffer b, int remaining);

    protected abstract void parseBody(ByteBuffer b) throws PacketException;

    public abstract int computeLength(int bodyLength);

    /**
     * Invoked to read the trailer of this packet.
     *
     * @param b the buffer
     */
    protected abstract void readTail(ByteBuffer b) throws PacketException;

    protected abstract boolean isValid();

    protected abstract int headerLength();

    /**
     * Invoked to write the header of this packet.
     *
     * @param b the buffer
     */
    protected abstract void writeHeader(ByteBuffer b);

    protected abstract int trailerLength();

    protected abstract int computeBodyLength(int remaining);

    protected abstract void writeBody(ByteBuffer b);

    protected abstract void writeTail(ByteBuffer b);

}
